// Stand-in for xUtils HttpUtils: sends GET/POST requests on worker threads and answers on the main thread.
package com.xutils.coreutils;

import com.xutils.coreutils.http.HttpHandler;
import com.xutils.coreutils.http.RequestParams;
import com.xutils.coreutils.http.callback.RequestCallBack;
import com.xutils.coreutils.http.client.HttpRequest.HttpMethod;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every send queues its HttpHandler on one shared pool of three daemon threads, so a fourth
 * concurrent request waits for a free thread.
 */
public class HttpUtils {

    public static boolean debug = false;

    public static final int TIMEOUT = 15000;

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    public HttpHandler send(HttpMethod method, String url, RequestParams params, RequestCallBack callBack) {
        HttpHandler handler = new HttpHandler(method, url, params, callBack);
        executor.execute(handler);
        return handler;
    }
}

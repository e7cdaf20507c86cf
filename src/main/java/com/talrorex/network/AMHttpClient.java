package com.talrorex.network;

import com.alibaba.fastjson.JSON;
import com.xutils.coreutils.HttpUtils;
import com.xutils.coreutils.http.HttpHandler;
import com.xutils.coreutils.http.RequestParams;
import com.xutils.coreutils.http.callback.RequestCallBack;
import com.xutils.coreutils.http.client.HttpRequest.HttpMethod;

/**
 * Sends a request through HttpUtils and hands the callback the answer parsed into the result class.
 * The callback runs on the main thread; isOk is true only when the answer's State is 0. On a network
 * or parse failure the callback still gets a result of the asked class, with State -1.
 */
public class AMHttpClient {

	public interface HttpResultCallback {
		void onRequestFinish(boolean isOk, HttpResult ret, String errMsg);
	}

	private static final HttpUtils httpUtils = new HttpUtils();

	public static HttpHandler request(HttpMethod method, String url, RequestParams params,
			final Class retBeanClass, final HttpResultCallback callback) {
		return httpUtils.send(method, url, params, new RequestCallBack() {
			@Override
			public void onSuccess(String result) {
				HttpResult ret;
				try {
					ret = (HttpResult) fromJson(result, retBeanClass);
					ret.response = result;
					ret.parse();
				} catch (Exception e) {
					e.printStackTrace();
					ret = failResult(retBeanClass, "数据解析失败");
				}
				finish(ret);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				finish(failResult(retBeanClass, "网络连接失败"));
			}

			private void finish(HttpResult ret) {
				if (callback != null) {
					callback.onRequestFinish(ret.isOK(), ret, ret.getInfo());
				}
			}
		});
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		T ret = JSON.parseObject(json, clazz);
		if (ret == null) {
			throw new IllegalArgumentException("empty answer");
		}
		return ret;
	}

	private static HttpResult failResult(Class retBeanClass, String message) {
		HttpResult ret;
		try {
			ret = (HttpResult) retBeanClass.newInstance();
		} catch (Exception e) {
			ret = new HttpResult();
		}
		ret.State = -1;
		ret.Message = message;
		return ret;
	}
}

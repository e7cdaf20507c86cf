// Stand-in for the xUtils HttpRequest: holds the HTTP method names that HttpUtils sends with.
package com.xutils.coreutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}

// Stand-in for the xUtils RequestParams: query parameters and form body parameters of one request.
package com.xutils.coreutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Values are kept as text, so a File goes as its path; xUtils uploads a File body parameter as a
 * multipart file.
 */
public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addQueryParameter(String name, Object value) {
        queryParams.add(new String[]{name, String.valueOf(value)});
    }

    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new String[]{name, String.valueOf(value)});
    }

    String queryString() {
        return encode(queryParams);
    }

    String bodyString() {
        return encode(bodyParams);
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}

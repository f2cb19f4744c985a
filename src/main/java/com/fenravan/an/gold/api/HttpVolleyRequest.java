/*
 * Wraps one Volley RequestQueue shared by every request and turns each call into a StringRequest
 * whose reply or error goes to the caller's callback, which Volley invokes on the main thread.
 * decodeUnicode turns backslash-u escapes in a reply into characters.
 */
package com.fenravan.an.gold.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Volley 请求封装：所有请求共用一个队列
 */
public class HttpVolleyRequest {
    private RequestQueue requestQueue;

    public HttpVolleyRequest(Context context) {
        // newRequestQueue starts the queue's worker threads, so MyApplication builds this once.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * @param method 0 GET, 1 POST; params 作为表单提交
     */
    public void HttpVolleyRequest(int method, Context context, String url, String tag,
                                  final Map<String, String> params, final HttpVolleyRequestInterface callback) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form body only for POST and PUT; for GET it is not
                // used, so query values must already be in the url.
                return params;
            }
        };
        // The tag lets a caller cancel this request through RequestQueue.cancelAll(tag).
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * 把 \\uXXXX 转成对应的字符
     */
    public String decodeUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            // i + 5 < length makes sure four characters follow the backslash-u before they are
            // parsed.
            if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是合法的转义，原样保留
                }
            }
            // A lone backslash or an escape that fails to parse is copied one character at a time.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}

/*
 * Stand-in for the Bmob SDK's AsyncCustomEndpoints (no registry serves the SDK): POSTs the params
 * as JSON to the cloud function at <base>/1/functions/<name>, where the JVM system property
 * "bmob.baseUrl" gives the base, and answers on the main thread.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

/**
 * Unlike the SDK, this sends no Bmob app credentials and needs only the bmob.baseUrl property.
 * When that property is unset, the call still ends on the main thread, with the error in done.
 */
public class AsyncCustomEndpoints {

    public void callEndpoint(final String name, final JSONObject params, final CloudCodeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                BmobException error = null;
                try {
                    answer = post(name, params);
                } catch (Exception e) {
                    // Every failure becomes a BmobException that holds only the message text, with
                    // no Bmob error code. This covers a non-200 status, a timeout and an unset
                    // base URL. A null message becomes the string "null".
                    error = new BmobException(String.valueOf(e.getMessage()));
                }
                final String result = answer;
                final BmobException exception = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done(result, exception);
                    }
                });
            }
        }).start();
    }

    private String post(String name, JSONObject params) throws Exception {
        String base = System.getProperty("bmob.baseUrl");
        if (base == null || base.isEmpty()) {
            throw new IllegalStateException("bmob.baseUrl is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/1/functions/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        if (status != 200) {
            throw new IllegalStateException("HTTP " + status);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}

/*
 * Sends form-encoded POST requests and returns the response body decoded as UTF-8; login and pay
 * are plain aliases over the same private post. The call is synchronous and holds the calling
 * thread until it gets a reply or reaches a timeout. Any exception is logged and turned into an
 * empty string, so a caller cannot tell an error from an empty reply.
 */
package com.cyviza.sdk.web;

import android.content.Context;

import com.cyviza.sdk.utils.SFLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GetDataImpl {
    private static GetDataImpl instance;

    private GetDataImpl(Context context) {
    }

    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl(context);
        }
        return instance;
    }

    public String login(String url, String postData) {
        return post(url, postData);
    }

    public String pay(String url, String postData) {
        return post(url, postData);
    }

    private String post(String url, String postData) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Each timeout is 10000 ms: up to about 10 s to connect and 10 s for each blocking
            // read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for HTTP status 400 and above, which ends in the catch and
            // returns "".
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            // Priority 4 is Log.INFO.
            SFLog.msg(4, "post failed: " + url + " " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

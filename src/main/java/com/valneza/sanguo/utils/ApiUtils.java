/*
 * Downloads a URL asynchronously with OkHttp and writes the body to baseDir/fileName. The bytes
 * first go to a sibling .part file, which is renamed into place only after the whole body is
 * written, so the final path never holds a partly written file. Failures and non-2xx replies are
 * only logged; nothing is reported back to the caller.
 */
package com.valneza.sanguo.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiUtils {
    /**
     * One shared client, so all downloads reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void downloadJs(String url, final String baseDir, final String fileName) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("download_failed", url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("download_failed", url + " " + response.code());
                    response.close();
                    return;
                }
                File file = new File(baseDir + "/" + fileName);
                File part = new File(file.getPath() + ".part");
                // Creates any missing parent directories before the .part file is opened.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // Removes the partial file, then rethrows the error.
                    part.delete();
                    throw e;
                }
                // If the rename fails, the .part file is removed and the target keeps whatever it
                // held before.
                if (!part.renameTo(file)) {
                    part.delete();
                }
                Log.e("download_success", file.getPath());
            }
        });
    }
}

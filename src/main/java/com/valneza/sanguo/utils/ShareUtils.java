/*
 * Turns parameters taken from a URL into a share: it opens the system chooser with a subject and
 * text, then reports the share with a GET to App.sGameUrl carrying every parameter as a query. The
 * report request is tagged with the Activity, so OkGo can cancel it by that tag.
 */
package com.valneza.sanguo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valneza.sanguo.App;

import java.util.Map;

public class ShareUtils {
    private Activity activity;
    private Map<String, String> shareMap;

    public ShareUtils(Activity activity, String url) {
        this.activity = activity;
        // This map supplies the title, content and url keys below and every query parameter of the
        // report.
        this.shareMap = Utils.getUserInfo(url);
    }

    public void startShare() {
        String title = shareMap.get("title");
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"content", "url"}) {
            if (!TextUtils.isEmpty(shareMap.get(key))) {
                text.append(text.length() > 0 ? "\n" : "").append(shareMap.get(key));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With no title key, the subject extra is left out.
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享"));
        reportShare();
    }

    private void reportShare() {
        Uri.Builder builder = Uri.parse(App.sGameUrl).buildUpon();
        for (Map.Entry<String, String> entry : shareMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        OkGo.<String>get(builder.build().toString())
                .tag(activity)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("share_report", response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e("share_report", "分享上报失败");
                    }
                });
    }
}

/*
 * Builds and parses the URL strings that the web view clients exchange with the page. appendUrl
 * and appendLogin add query parameters that are missing, getPayMap and getUserInfo split a string
 * into a key/value map, and joinQQGroup and pushQQ hand a URL to another app through an Intent.
 * The helpers are static and share no state, but appendUrl reads App.sContext, so that context
 * must be set before it is called.
 */
package com.valneza.sanguo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valneza.sanguo.App;

import java.util.HashMap;
import java.util.Map;

public class Utils {


    public static String appendUrl(String url) {
        Map<String, String> map = new HashMap<>();
        if (!hasParam(url, "channelid")) {
            map.put("channelid", ChannelUtil.getMetaChannel(App.sContext));
        }
        if (!hasParam(url, "cc")) {
            map.put("cc", "appnative");
        }
        if (map.size() == 0) {
            return url;
        }
        StringBuffer sb = new StringBuffer();

        //循环获取map中的数据,拼接到字符串末尾
        for (String key : map.keySet()) {
            sb.append(key + "=" + map.get(key).toString() + "&");
            Log.e("param", sb.toString());
        }
        //去掉字符串末尾的&符号
        String param = sb.substring(0, sb.length() - 1);
        if (url.indexOf("?") >= 0) {
            //说明已经截取到了参数的问题
            url = url + "&" + param;
        } else {
            url = url + "?" + param;
        }
        return url;
    }

    /**
     * True when the name follows a '?' or '&' and is followed by '='; matches() must cover the
     * whole string, hence the leading and trailing ".*". The name is put into the regex as it
     * stands.
     */
    private static boolean hasParam(String url, String name) {
        return url.matches(".*[?&]" + name + "=.*");
    }

    /**
     * Same steps as appendUrl for uid, channel and token, except that each value goes through
     * Uri.encode, so a token "a b" becomes "a%20b".
     */
    public static String appendLogin(String url, String userId, String channel, String token) {
        Map<String, String> map = new HashMap<>();
        if (!hasParam(url, "uid")) {
            map.put("uid", userId);
        }
        if (!hasParam(url, "channel")) {
            map.put("channel", channel);
        }
        if (!hasParam(url, "token")) {
            map.put("token", token);
        }
        if (map.size() == 0) {
            return url;
        }
        StringBuffer sb = new StringBuffer();

        //循环获取map中的数据,拼接到字符串末尾
        for (String key : map.keySet()) {
            sb.append(key + "=" + Uri.encode(map.get(key).toString()) + "&");
            Log.e("param", sb.toString());
        }
        //去掉字符串末尾的&符号
        String param = sb.substring(0, sb.length() - 1);
        if (url.indexOf("?") >= 0) {
            //说明已经截取到了参数的问题
            url = url + "&" + param;
        } else {
            url = url + "?" + param;
        }
        return url;
    }

    public static Map<String, String> getPayMap(String url) {
        Map<String, String> payMap = new HashMap<>();
        String[] data = url.split("&");
        for (int i = 0; i < data.length; i++) {
            if (data[i].contains("=")) {
                String[] temp = data[i].split("=");
                if (temp.length > 1) {
                    payMap.put(temp[0], data[i].substring(temp[0].length() + 1));
                }
            }
        }
        return payMap;
    }

    public static Map<String, String> getUserInfo(String url) {
        // Reads the text after the first "::" (without one, indexOf gives -1 and the text starts
        // at index 1), then parses '#'-separated pairs as getPayMap does, so
        // "uploadroleinfo::a=1#b=2" gives a -> 1 and b -> 2.
        String substring_info = url.substring(url.indexOf("::") + 2);
        Log.e("substring_info", substring_info);
        String[] data = substring_info.split("#");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i++) {
            if (data[i].contains("=")) {
                String[] temp = data[i].split("=");
                if (temp.length > 1) {
                    map.put(temp[0], data[i].substring(temp[0].length() + 1));
                }
            }
        }
        return map;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity; if no activity
     * handles the URL, false is returned instead of an exception.
     */
    public static boolean joinQQGroup(String url, Context ctx) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));//url为你要链接的地址
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any failure to open the URL is logged and a short toast asks the user to install QQ.
     */
    public static void pushQQ(Activity mActivity, String url) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity,"请安装QQ",Toast.LENGTH_SHORT).show();
        }

    }
}

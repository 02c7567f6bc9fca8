package com.valneza.sanguo.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valneza.sanguo.App;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.valneza.sanguo.utils.ApiUtils;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.valneza.sanguo.utils.ShareUtils;
import com.valneza.sanguo.utils.Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {
    private Activity activity;
    private BaseSdkConfig mSdkConfig;
    /**
     * The external cache path, a '/', the package name and the version code stored in preferences
     * under the package name, joined with no separator, e.g. ".../cache/com.valneza.sanguo12" for
     * version 12, or a trailing 0 when none is stored. A new version code therefore points to a
     * separate directory.
     */
    private String baseDir;

    public MyWebViewClient(Activity activity, BaseSdkConfig mSdkConfig) {
        this.activity = activity;
        int versionCode = PrefNormalUtils.getInstance(App.sContext).getInt(App.sContext
                .getPackageName(), 0);
        baseDir = activity.getExternalCacheDir() + "/" + App.sContext.getPackageName() + versionCode;
        Log.e("android_path", baseDir);
        this.mSdkConfig = mSdkConfig;
    }

    /**
     * Returns true on every path, so the engine never navigates by itself; ordinary URLs are
     * loaded at the end with the extra parameters.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("uploadroleinfo::")) {
            Map<String, String> map = Utils.getUserInfo(url);
            String setServerID = map.get("setServerID");
            String setServerName = map.get("setServerName");
            String setGameRoleName = map.get("setGameRoleName");
            String setGameRoleID = map.get("setGameRoleID");
            String setGameUserLevel = map.get("setGameUserLevel");
            String setVipLevel = map.get("setVipLevel");
            String setGameBalance = map.get("setGameBalance");
            String setPartyName = map.get("setPartyName");
            String setRoleCreateTime = map.get("setRoleCreateTime");

            String setPartyId = map.get("setPartyId");
            String setGameRoleGender = map.get("setGameRoleGender");
            String setGameRolePower = map.get("setGameRolePower");

            String setPartyRoleId = map.get("setPartyRoleId");
            String setPartyRoleName = map.get("setPartyRoleName");
            String setProfessionId = map.get("setProfessionId");

            String setProfession = map.get("setProfession");
            String setFriendlist = map.get("setFriendlist");
            String isCreateRole = map.get("isCreateRole");
            mSdkConfig.submitRole(activity, setServerID, setServerName, setGameRoleName, setGameRoleID, setGameUserLevel, setVipLevel, setGameBalance, setPartyName,
                    setRoleCreateTime, setPartyId, setGameRoleGender, setGameRolePower, setPartyRoleId, setPartyRoleName, setProfessionId, setProfession, setFriendlist
                    , isCreateRole);
            return true;
        }
        // Pay-scheme URLs are handed to whichever app handles them through ACTION_VIEW, and a
        // toast asks for the app when none does. Because they are caught here, they never reach
        // appendUrl or loadUrl.
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "未检测到微信客户端，请安装后重试", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "未检测到支付宝客户端，请安装后重试", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (url.startsWith("sharereq::")) {
            Log.e("share_url", url);
            ShareUtils shareUtils = new ShareUtils(activity, Uri.decode(url));
            shareUtils.startShare();
            return true;
        }
        // The QQ checks here run in the opposite order to MyWebChromeClient, but the two prefixes
        // do not overlap, so the result is the same.
        if (url.startsWith("mqqwpa")) {
            Log.e("mqqwpa_url", url);
            Utils.pushQQ(activity, url);
            return true;
        }
        if (url.startsWith("mqqopensdkapi")) {
            Utils.joinQQGroup(url, activity);
            return true;
        }
        Log.e("url", url);
        // Parameters are appended before the pay test, so the map below also holds channelid and
        // cc when the URL lacked them.
        String endUrl = Utils.appendUrl(url);
        Log.e("endUrl", endUrl);
        if (endUrl.contains("ac=pay")) {
            Map<String, String> payMap = Utils.getPayMap(endUrl);
            // Values come from payMap by key, and any key absent from the URL passes null.
            mSdkConfig.pay(activity, payMap.get("serverId"), payMap.get("charId"), payMap.get("charId"), payMap.get("cpprderid"), payMap.get("callbackInfo"), payMap.get("money")
                    , new OnPayListener() {
                        @Override
                        public void onPaySuccess(String goodsCode, String orderId, String socialOrderId) {
                            Log.e("onPaySuccess", goodsCode + "--------" + orderId + "----------" + socialOrderId);
                            // Each outcome toast is posted through runOnUiThread, so it shows on
                            // the UI thread whichever thread the SDK calls back on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"支付成功",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onPayCancel(String orderId) {
                            Log.e("onPayCancel", orderId);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"支付取消",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onPayFailure(String code, String orderId, String s) {
                            Log.e("onPayFailure", code + "--------" + orderId + "----------" + s);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"支付失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
            return true;
        } else {
            view.loadUrl(endUrl);
        }

        return true;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Only these suffixes are considered; the "js" test has no dot, so any URL ending in those
        // two letters qualifies.
        if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith("js") || url.endsWith(".json")) {
            int i = url.indexOf("/", url.indexOf("/") + 2);
            String fileName = url.substring(i + 1);
            Log.e("local_resourceName", fileName);
            // A name such as "../x.js" that resolves outside baseDir goes to default handling
            // without reading the cache or starting a download.
            if (!isInsideBaseDir(fileName)) {
                return super.shouldInterceptRequest(webView, url);
            }
            File file = new File(baseDir);
            // When the version directory exists, the file is served if present and a download
            // starts otherwise; when the directory is missing, the download starts at once. In
            // both download cases this request still falls through to the super call at the end.
            if (file.exists()) {
                Log.e("local_version", "该版本已经存在");
                File mFile = new File(baseDir + "/" + fileName);
                FileInputStream inputStream;
                try {
                    if (mFile.exists()) {
                        inputStream = new FileInputStream(mFile);
                        Log.e("local success", "加载本地资源");
                        // Any URL that is not .png, .jpg or .json got here through the "js"
                        // suffix, so it is served as JavaScript.
                        String mimeType = url.endsWith(".png") ? "image/png" : url.endsWith(".jpg") ? "image/jpeg" : url.endsWith(".json") ? "application/json" : "application/x-javascript";
                        // The open stream is handed to the engine inside the response and is not
                        // closed here.
                        return new WebResourceResponse(mimeType, "utf-8", inputStream);
                    } else {
                        ApiUtils.downloadJs(url, baseDir, fileName);
                        Log.e("local failed", "本地不存在资源，重新下载");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("local failed", "加载本地资源失败" + e.getMessage());
                }

            } else {
                Log.e("local_version", "该版本不存在");
                ApiUtils.downloadJs(url, baseDir, fileName);
            }
        }
        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * Both paths go through getCanonicalPath, which resolves "..", and only a target strictly
     * below baseDir is accepted. So "a/../b.js" passes, while "../b.js" and the directory itself
     * do not. An IOException counts as outside.
     */
    private boolean isInsideBaseDir(String fileName) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir + "/" + fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

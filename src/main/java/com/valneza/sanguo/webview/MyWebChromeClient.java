/*
 * Lets the page open new windows and routes what they do to native handlers. onCreateWindow
 * attaches a child WebView to the calling view and gives it a WebViewClient that handles
 * role-info, share, QQ and pay URLs itself and loads every other URL with appendUrl's parameters.
 * A console message containing "ac=pay" also starts a payment and sets a flag, so that the next
 * onCreateWindow opens no window. Both pay paths end in pushPay, which hands the parsed map to the
 * BaseSdkConfig.
 */
package com.valneza.sanguo.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valneza.sanguo.R;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.valneza.sanguo.utils.ShareUtils;
import com.valneza.sanguo.utils.Utils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class MyWebChromeClient extends WebChromeClient {
    private Activity activity;
    private BaseSdkConfig mSdkConfig;
    /**
     * Set by onConsoleMessage after it starts a payment; the next onCreateWindow clears it and
     * returns false, so that call opens no window.
     */
    private boolean isConsoleMessage = false;

    public MyWebChromeClient(Activity activity, BaseSdkConfig mSdkConfig) {
        this.activity = activity;
        this.mSdkConfig = mSdkConfig;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (isConsoleMessage) {
            isConsoleMessage = false;
            return false;
        }
        WebView newWebView = new WebView(activity);
        newWebView.setBackgroundColor(activity.getResources().getColor(R.color.black));
        newWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        view.addView(newWebView);
        // resultMsg.obj carries the transport; newWebView must be set on it and the message sent
        // before the engine uses it as the popup.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        newWebView.setWebViewClient(new WebViewClient() {

            // Returns true on every branch, so the engine never navigates on its own; ordinary
            // URLs are loaded explicitly by the loadUrl call at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", url);
                // endUrl is computed before the scheme checks but is used only for the pay test
                // and the final load.
                String endUrl = Utils.appendUrl(url);
                Log.e("endUrl", endUrl);
                if (url.startsWith("uploadroleinfo::")) {
                    // Keys are read by the exact names the page sends after "uploadroleinfo::"; a
                    // missing key passes null to submitRole.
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
                if (url.startsWith("sharereq::")) {
                    Log.e("share_url", url);
                    // Uri.decode removes the percent-encoding from the whole URL, prefix included,
                    // before ShareUtils receives it.
                    ShareUtils shareUtils = new ShareUtils(activity, Uri.decode(url));
                    shareUtils.startShare();
                    return true;
                }


                if (url.startsWith("mqqopensdkapi")) {
                    Utils.joinQQGroup(url, activity);
                    return true;
                }
                if (url.startsWith("mqqwpa")) {
                    Utils.pushQQ(activity, url);
                    return true;
                }
                Log.e("appnative_url1", endUrl);
                // The test runs on endUrl, so payMap also holds the channelid and cc values that
                // appendUrl may have added.
                if (endUrl.contains("ac=pay")) {
                    Map<String, String> payMap = Utils.getPayMap(endUrl);
                    pushPay(payMap);
                    return true;
                } else {
                    view.loadUrl(endUrl);
                }

                return true;
            }

        });
        // Returning true reports that the window was created; the console-pay case above returns
        // false, and no window is created.
        return true;


    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        // Console text is parsed like a query string, so the page can log a line such as
        // "ac=pay&serverId=1&money=6" to start a payment; any other message gets the default
        // handling.
        if (message.contains("ac=pay")) {
            isConsoleMessage = true;
            Map<String, String> payMap = Utils.getPayMap(message);
            pushPay(payMap);
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    public void pushPay(Map<String, String> payMap) {
        // A null config, a null map, or an empty map (from a string with no "key=value" piece)
        // only shows a payment-error toast.
        if (mSdkConfig == null || payMap == null || payMap.size() == 0) {
            Toast.makeText(activity, "支付异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // Values are looked up by key, and absent keys pass null. This listener only logs the
        // outcome and shows no toast.
        mSdkConfig.pay(activity, payMap.get("serverId"), payMap.get("charId"), payMap.get("charId"), payMap.get("cpprderid"), payMap.get("callbackInfo"), payMap.get("money"), new OnPayListener() {
            @Override
            public void onPaySuccess(String goodsCode, String orderId, String socialOrderId) {
                Log.e("onPaySuccess", goodsCode + "--------" + orderId + "----------" + socialOrderId);

            }

            @Override
            public void onPayCancel(String orderId) {
                Log.e("onPayCancel", orderId);
            }

            @Override
            public void onPayFailure(String code, String orderId, String s) {
                Log.e("onPayFailure", code + "--------" + orderId + "----------" + s);

            }
        });
    }
}

/*
 * Sets up a channel SDK object by reflection and forwards the game's SDK calls to it. It adds a
 * server check for third-party logins and creates the order on the server before each payment.
 * getInstance builds the single manager, which reads the SFChannel metadata and creates the
 * channel object. init then stores the app id, asks for storage permissions, delegates and reports
 * tracking events. login sets userId and pay and logout need it, and the shared static fields
 * appid, channel_name and userId tie these calls together, so the order is init, then login, then
 * pay or logout.
 */
package com.cyviza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnExitListener;
import com.cyviza.sdk.listener.OnInitListener;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.listener.OnLogoutListener;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.utils.SFLog;
import com.cyviza.sdk.utils.TrackingIOReporter;
import com.cyviza.sdk.web.GetDataImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDKManager implements IUnionSDK {

    /**
     * Holds the most recent non-null context passed to getInstance. It is used for metadata
     * lookups, tracking and HTTP helpers, and init casts it to Activity.
     */
    private static Context mContext;   //上下文
    private static UnionSDKManager instance = null; //单例

    private static final String DEFAULT_CHANNEL = "hwsfrz";

    /**
     * Stays null if reflection fails in initPlugin, and then every delegating method below quietly
     * does nothing.
     */
    private static IUnionSDK channel_sdk = null;

    /**
     * Set from metadata or the default at startup, overwritten by login for some third-party
     * usernames, and sent as the channel field with each pay request.
     */
    private static String channel_name;

    private static String appid;
    /**
     * Non-null only after a successful login and cleared by logout; pay and logout check it before
     * doing anything.
     */
    private static String userId;

    public static synchronized UnionSDKManager getInstance(Context context) {
        SFLog.msg("get instance");
        // A call off the main thread is only logged; the instance is still created and returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SFLog.msg("实例化失败，未在主线程调用");
        }
        if (instance == null) {
            instance = new UnionSDKManager(context);
        }
        // A later call with a new context replaces the stored one, but initPlugin runs only once,
        // with the first context.
        if (context != null) {
            mContext = context;
        }
        return instance;
    }

    public static String getAppid(){
        return appid;
    }

    private UnionSDKManager(Context context) {
        mContext = context;

        initPlugin();
    }

    /**
     * 初始化插件
     */
    private void initPlugin() {
        SFLog.msg("SDK Plugin: initialize...");
        try {
            // Reads the application's manifest meta-data; SFChannel selects the channel name.
            Bundle bundle = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                channel_name = bundle.getString("SFChannel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            SFLog.msg(3, "NOT FOUND Plugin setting");

        } finally {
            // Runs in finally so a missing key, empty value or lookup failure all fall back to
            // DEFAULT_CHANNEL and never leave channel_name null.
            if (channel_name == null || channel_name.equals("")) {
                channel_name = DEFAULT_CHANNEL;
            }
        }

        // The class name is fixed and does not depend on channel_name, so every channel uses the
        // same implementation class.
        String class_name = "com.cyviza.sdk.overseas.UnionSDK";
        SFLog.msg("SDK Plugin: " + class_name);

        try {
            Class<?> channelClass = Class.forName(class_name);
            // newInstance needs a public no-argument constructor, and the class must implement
            // IUnionSDK or the cast throws.
            channel_sdk = (IUnionSDK) channelClass.newInstance();//创建对象

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            SFLog.msg(4, "SDK Plugin: ClassNotFoundException");
        } catch (InstantiationException e) {
            e.printStackTrace();

            SFLog.msg(4, "SDK Plugin: InstantiationException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();

            SFLog.msg(4, "SDK Plugin: IllegalAccessException");
        }

        SFLog.msg("SDK Plugin: initialize... DONE! ");
    }

    /**
     * Stores the meta-data value SF_APPID as a string in the static appid that login and pay send
     * to the server.
     */
    private void getAppID(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Bundle bundle = null;
        try {
            bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {

                // Bundle.getInt returns 0 when the key is absent or is not an int, so appid then
                // becomes "0".
                appid = bundle.getInt("SF_APPID") + "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    private static final int MY_PERMISSIONS_REQUEST = 1;
    @Override
    public void init(Context context, OnInitListener listener) {

        // Uses the context argument here, but the permission check below uses the stored mContext,
        // which must be an Activity or the cast throws ClassCastException.
        getAppID(context);

        Activity act = (Activity)mContext;
        // Runtime permissions exist only from API 23. The request is asynchronous, so init goes on
        // without waiting, and the answer comes back to the activity with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                act.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST);
            }
        }
        if (channel_sdk != null) {
            channel_sdk.init(context, listener);
        }

        //tracking IO 统计
        TrackingIOReporter.getInstance(mContext).reportInstall();
        TrackingIOReporter.getInstance(mContext).reportStartUp();
    }

    /**
     * Wraps the caller's listener so the result can be checked by the server before the game sees
     * it. A null channel_sdk means the listener is never called.
     */
    @Override
    public void login(boolean isLandScape, final OnLoginListener listener) {
        if (channel_sdk != null) {

            SFLog.msg("login...");
            SFLog.msg(channel_sdk.toString());

            channel_sdk.login(isLandScape, new OnLoginListener() {
                @Override
                public void onLoginSuccess(final LoginResult result) {

                    SFLog.msg("onLoginSuccess: "+result.username);

                    // A username of facebook, twitter or google switches channel_name.
                    // channel_name is not reset for other usernames, so an earlier switch carries
                    // over to later logins and payments.
                    if(result.username.contentEquals("facebook")){
                        channel_name = "facebook";
                    }
                    if(result.username.contentEquals("twitter")){
                        channel_name = "twitter";
                    }
                    if(result.username.contentEquals("google")){
                        channel_name = "google";
                    }

                    // third-party logins are verified by the union server
                    if(!channel_name.contentEquals(DEFAULT_CHANNEL)) {

                        new AsyncTask<LoginResult, Void, String>() {

                            // Keeps the login result so onPostExecute can overwrite uid, logintime
                            // and sessionId with the server's values.
                            LoginResult mRet = null;

                            @Override
                            protected String doInBackground(LoginResult... params) {

                                mRet = params[0];
                                String postData = null;
                                try {
                                    // Only the token is URL-encoded. If encoding throws, postData
                                    // stays null and that null is passed to the request.
                                    postData = String.format("uid=%s&token=%s&appid=%s&channel=%s",
                                            mRet.uid, URLEncoder.encode(mRet.sessionId, "UTF-8"), appid, mRet.username);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                GetDataImpl obj = GetDataImpl.getInstance(mContext);
                                return obj.login("https://api.union-sdk.example/unionapi.php?ac=login", postData);
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                SFLog.msg("onPostExecute");

                                // -99 is the overall failure code. For example, a reply with a
                                // null code gives -1, which is not 1, so the else branch turns it
                                // into -99. A reply with no message or data, or one that is not
                                // JSON, also ends as -99 through the catch.
                                int code = -99;
                                String msg = "";
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if(json.isNull("code")){
                                        code = -1;
                                    }else {
                                        code = json.getInt("code");
                                    }
                                    msg = json.getString("message");
                                    JSONObject datas = json.getJSONObject("data");
                                    if (code == 1 && datas != null) {
                                        mRet.uid=datas.getString("uid");
                                        mRet.logintime=Long.parseLong(datas.getString("logintime"));
                                        mRet.sessionId=datas.getString("token");
                                    } else {
                                        System.out.println("prefix error: " + code +"  "+msg);
                                        code=-99;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    code = -99;
                                }

                                // userId is set only here and at the direct-success path, so pay
                                // and logout work only after one of them.
                                if (code == 1) {
                                    userId = mRet.uid;
                                    listener.onLoginSuccess(mRet);
                                } else {
                                    SFLog.msg("code:"+code+",msg:"+msg);
                                    listener.onLoginFailure(code, msg);
                                }

                            }
                        }.execute(result);

                    }else {
                        userId = result.uid;
                        listener.onLoginSuccess(result);
                    }

                }


                @Override
                public void onLoginFailure(int code, String msg) {
                    // Gives the caller a default network-error message when the channel reports
                    // none.
                    if (msg == null) {
                        msg = "网络异常";
                    }
                    SFLog.msg(msg);
                    listener.onLoginFailure(code, msg);
                }
            });
        }
    }

    @Override
    public void setLogoutListener(OnLogoutListener listener) {
        //设置回调
        if (channel_sdk != null) {
            channel_sdk.setLogoutListener(listener);
        }
    }

    @Override
    public void logout() {
        //登出
        if (channel_sdk != null && userId != null) {
            SFLog.msg("logout...");
            channel_sdk.logout();
            userId = null;
        }
    }

    @Override
    public void pay(final String roleId, final String roleName, final String roleLevel, final float amount, final String serverId, final String productName, final String productDesc, final String orderId, final String attach, final OnPaymentListener listener) {
        // Without a channel or a logged-in user, pay returns without calling the listener.
        if (channel_sdk != null && userId != null) {

            SFLog.msg("pay...");

            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {

                    String postData = "";
                    try {

                        // Only attach and productName are URL-encoded; the other values go in raw.
                        // The amount is sent as String.valueOf of the float, for example 6.0
                        // becomes "6.0".
                        postData = String.format("uid=%s&charId=%s&callbackInfo=%s&serverId=%s&cporderid=%s&sdkversion=%s&ostype=android&productname=%s&appid=%s&money=%s&channel=%s",
                                userId, roleId, URLEncoder.encode(attach, "UTF-8"), serverId, orderId, "5.2", URLEncoder.encode(productName, "UTF-8"), appid, String.valueOf(amount), channel_name);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    GetDataImpl obj = GetDataImpl.getInstance(mContext);
                    return obj.pay("https://api.union-sdk.example/unionapi.php?ac=pay_order", postData);

                }

                @Override
                protected void onPostExecute(String result) {
                    SFLog.msg("Payment start："+result);

                    String msg = "";
                    String channelorderid="";
                    String callbackInfo="";
                    int code = -99;
                    try {
                        JSONObject json = new JSONObject(result);
                        if(json.isNull("code")){
                            code = -1;
                        }else {
                            code = json.getInt("code");
                        }
                        msg=json.getString("message");
                        JSONObject data=json.getJSONObject("data");
                        // This read runs before the isNull check, so a missing orderid throws
                        // JSONException, which ends in code -99.
                        System.out.println(data.getString("orderid"));
                        if(code==1 && !data.isNull("orderid")) {
                            channelorderid = data.getString("orderid");
                            callbackInfo = data.getString("callbackInfo");
                        }else {
                            System.out.println("channel error: " + code+"  "+msg);
                            code=-99;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        code = -99;
                    }

                    if(code==1) {
                        // The server's order id and callbackInfo replace the caller's orderId and
                        // attach when the channel payment starts.
                        channel_sdk.pay(roleId, roleName, roleLevel, amount, serverId, productName, productDesc, channelorderid, callbackInfo, listener);
                    }else {
                        listener.onPayFailure(code, msg);
                    }
                }
            }.execute();

            //tracking IO 统计
            TrackingIOReporter.getInstance(mContext).reportPayment(userId, orderId);
        }
    }

    @Override
    public void submitRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String partyId, String professionalId, String partyName, String profession) {
        SFLog.msg("updateGameRoleData...");
        if (channel_sdk != null) {
            channel_sdk.submitRoleInfo(roleId, roleName, roleLevel,serverId, serverName, partyId, professionalId, partyName, profession);
        }
    }

    /**
     * This and the lifecycle methods below only forward the host activity's events to the channel
     * object when it exists.
     */
    @Override
    public void onCreate() {
        if (channel_sdk != null) {
            channel_sdk.onCreate();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (channel_sdk != null) {
            channel_sdk.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (channel_sdk != null) {
            channel_sdk.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel_sdk != null) {
            channel_sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        if (channel_sdk != null) {
            channel_sdk.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (channel_sdk != null) {
            channel_sdk.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (channel_sdk != null) {
            channel_sdk.onStop();
        }
    }

    @Override
    public void onStart() {
        if (channel_sdk != null) {
            channel_sdk.onStart();
        }
    }

    @Override
    public void onResume() {
        if (channel_sdk != null) {
            channel_sdk.onResume();
        }
    }

    @Override
    public void onRestart() {
        if (channel_sdk != null) {
            channel_sdk.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        if (channel_sdk != null) {
            channel_sdk.onBackPressed();
        }
    }

    /**
     * Exits with a null listener, so the channel object gets no callback to report back on.
     */
    public void exit() {
        exit(null);
    }

    @Override
    public void exit(OnExitListener listener) {
        if (channel_sdk != null) {
            channel_sdk.exit(listener);
        }
    }
}

/*
 * Application class that, per process, installs MultiDex and then in onCreate starts Umeng
 * analytics and push, registers the Xiaomi, Meizu and Huawei push channels, and prepares the
 * Tencent X5 web core. It stores the application Context in a static field that other classes read
 * to reach preferences. A "loading_complete" broadcast tells listeners when the web-core step has
 * finished.
 */
package com.valneza.sanguo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class App extends QuickSdkApplication
{

    /**
     * Assigned at the start of onCreate, so it stays null until the application has been created;
     * QuickSdkConfig reads it to open preferences.
     */
    public static Context sContext;
    public static String sGameUrl="";
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Umeng must be configured before PushAgent is fetched and registered below; the app key
        // and server come from string resources.
        UMConfigure.init(this,getResources().getString(R.string.umen_key),"UMeng",1,getResources().getString(R.string.umen_server));

        PushAgent instance = PushAgent.getInstance(this);

        // The resource package name is set only in the process whose name equals the package name,
        // but push registration below runs in every process.
        if(isMainProcess()){
            instance.setResourcePackageName(getPackageName());
        }

        // The registration result is only logged, so a failure does not stop the vendor channel
        // registrations that follow.
        instance.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("register","注册成功："+"deviceToken："+"-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("register", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        MiPushRegistar.register(this, getResources().getString(R.string.xiaomi_id),
                getResources().getString(R.string.xiaomi_key));
        // 注册魅族推送，参数为在魅族申请的APPID,以及APPKEY
        MeizuRegister.register(this, getResources().getString(R.string.meizu_id),
                getResources().getString(R.string.meizu_key));

        // 注册华为推送
        HuaWeiRegister.register(this);

        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.e("app_init"," onViewInitFinished is " + isX5Core);
                if(isX5Core){
                    Log.e("app_enent_send","app_enent_send"+isX5Core);
                    sendBroadcast(new Intent("loading_complete"));
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.e("app_init_failie","6.0"+isX5Core);
                        sendBroadcast(new Intent("loading_complete"));
                    }
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Results come back only through the callback above, and onCoreInitFinished does nothing.
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }

    public boolean isMainProcess(){
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }
    /**
     * Scans the running processes for this pid. If none matches, the name stays empty and
     * isMainProcess returns false.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that secondary dex files can be loaded before onCreate
        // touches any SDK class.
        MultiDex.install(this);
    }
}

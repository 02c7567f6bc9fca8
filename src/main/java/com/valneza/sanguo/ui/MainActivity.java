/*
 * Hosts the game in a WebView and drives a channel SDK around it. onCreate reads SDK_CHANNEL from
 * manifest meta-data to pick a BaseSdkConfig, initialises it and registers logout and switch
 * handlers. A connectivity receiver starts login a second after each network broadcast. A
 * successful login or switch stores uid and token in preferences and fetches a remote package
 * list. setData then picks this game's entry, clears the cache of an older version, builds the
 * login and share-recharge URLs and loads the page, while lifecycle events are forwarded to the
 * SDK wrapper.
 */
package com.valneza.sanguo.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valneza.sanguo.App;
import com.valneza.sanguo.R;
import com.valneza.sanguo.config.BaseConfig;
import com.valneza.sanguo.config.ConfigManager;
import com.valneza.sanguo.entry.PackageInfo;
import com.valneza.sanguo.listener.OnExitListener;
import com.valneza.sanguo.listener.OnInitListener;
import com.valneza.sanguo.listener.OnLoginListener;
import com.valneza.sanguo.listener.OnLogoutListener;
import com.valneza.sanguo.listener.OnSwitchListener;
import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.valneza.sanguo.sdkConfig.QuickSdkConfig;
import com.valneza.sanguo.sdkConfig.SfrzSdkConfig;
import com.valneza.sanguo.utils.DeleteFileUtil;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.valneza.sanguo.utils.Utils;
import com.valneza.sanguo.webview.MyWebChromeClient;
import com.valneza.sanguo.webview.MyWebViewClient;
import com.quicksdk.Extend;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Returns a JSON array parsed into PackageInfo entries; only entries whose pkg matches this
     * game are used.
     */
    public static final String GET_APP_INFO = "https://app-config.example/info.json";
    private WebView wbContent;
    /**
     * Static, so it is shared by every instance. It is true only during the 1.5-second window
     * after a first back press.
     */
    private static boolean isExit = false;
    /**
     * Stays empty, or becomes null when the meta-data lacks SDK_CHANNEL; both cases select
     * QuickSdkConfig below.
     */
    private String mSdkChannel = "";
    private BaseSdkConfig mSdkConfig;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // This receiver is what starts login(); onCreate never calls login directly. It is
        // unregistered in onDestroy.
        registerReceiver(myBroadcastReceiver, intentFilter);
        //获取渠道
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                mSdkChannel = metaData.getString("SDK_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //初始化sdk
        if ("SFRZ".equals(mSdkChannel)) {
            mSdkConfig = new SfrzSdkConfig();
        } else {
            mSdkConfig = new QuickSdkConfig();
        }
        // init must come before the other SDK calls, because SfrzSdkConfig creates its manager
        // here and its later methods do nothing without it.
        mSdkConfig.init(this, new OnInitListener() {
            @Override
            public void onSuccess() {
                Log.e("app_init_success", "app_init_success");
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.e("app_init_Failure", errorMessage);


            }
        });
        // Runs while the activity is not finishing, so with SfrzSdkConfig this call has no effect;
        // the exit that acts is the one in finish().
        mSdkConfig.exit(this, new OnExitListener() {
            @Override
            public void onSuccess() {
                Log.e("app_exit_Success", "app_exit_Success");
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                Log.e("app_exit_Failure", errorMessage);
            }
        });

        // Registers a reaction to logouts the SDK reports. It restores the layout, clears the
        // saved user bean and starts a fresh login, which reloads the game on success.
        mSdkConfig.logout(new OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                setContentView(R.layout.activity_main);
                PrefNormalUtils.getInstance(MainActivity.this).putJsonBean("user", null);
                MainActivity.this.login();
                Log.e("app_LogoutSuccess", "LogoutSuccess");

            }

            @Override
            public void onLogoutFailure(String code, String errorMessage) {
                Log.e("app_LogoutFailure", errorMessage);

            }
        });
        // A switch success takes the same path as a login success, storing the new credentials and
        // reloading the page.
        mSdkConfig.switchAccount(new OnSwitchListener() {
            @Override
            public void onSwitchSuccess(String userId, String token) {
                setLoginInfo(userId, token);
                Log.e("app_SwitchSuccess", "app_SwitchSuccess");
            }

            @Override
            public void onSwitchCancel() {
                Log.e("app_SwitchCancel", "app_SwitchCancel");

            }

            @Override
            public void onSwitchFailure(String code, String errorMessage) {
                Log.e("app_SwitchFailure", "onSwitchFailure" + errorMessage);

            }
        });

        // Forwarded after init so the SDK manager already exists when the create event reaches it.
        mSdkConfig.onCreate(this);
    }


    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWeb(String url) {
        // Each call destroys the previous WebView and makes a new one the whole content view, so
        // every login or switch rebuilds the page from scratch.
        if (wbContent != null) {
            wbContent.destroy();
        }
        wbContent = new WebView(this);
        WebSettings webSettings = wbContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /**
         * 用于设置启用或禁用缓存 WebView.
         */
        wbContent.setWebViewClient(new MyWebViewClient(this, mSdkConfig));
        wbContent.setWebChromeClient(new MyWebChromeClient(this, mSdkConfig));
        wbContent.loadUrl(url);
        setContentView(wbContent);
    }


    @SuppressLint("SetTextI18n")
    public void getLoadUrl() {
        // Tagged with this activity. Gson yields null for an empty body, and the null check then
        // leaves the current view as it is. On a network error the page falls back to the locally
        // configured URL, loaded without login parameters.
        OkGo.<String>get(GET_APP_INFO)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        List<PackageInfo> webGameInfoBeanList = new Gson().fromJson(response.body(), new TypeToken<List<PackageInfo>>() {
                        }.getType());
                        if (null != webGameInfoBeanList) {
                            Log.e("list", webGameInfoBeanList.toString());
                            setData(webGameInfoBeanList);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        BaseConfig config = ConfigManager.getInstance(MainActivity.this).getUrl();
                        initWeb(config.getUrl());
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mSdkConfig != null) {
            mSdkConfig.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mSdkConfig != null) {
            mSdkConfig.onRestart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSdkConfig != null) {
            mSdkConfig.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSdkConfig != null) {
            mSdkConfig.onResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSdkConfig != null) {
            mSdkConfig.onStop(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mSdkConfig != null) {
            mSdkConfig.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSdkConfig != null) {
            mSdkConfig.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * super.finish() runs first so isFinishing() is already true when exit is called, which is the
     * condition SfrzSdkConfig needs before calling its manager's exit.
     */
    @Override
    public void finish() {
        super.finish();
        mSdkConfig.exit(this, new OnExitListener() {
            @Override
            public void onSuccess() {
                Log.e("app_exit_Success", "app_exit_Success");
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                Log.e("app_exit_Failure", errorMessage);
            }
        });
    }

    private void setData(List<PackageInfo> webGameInfoBeanList) {
        // Every matching entry is processed in turn, so duplicate entries each rebuild the WebView
        // and the last one wins.
        for (int i = 0; i < webGameInfoBeanList.size(); i++) {
            if ("com.valneza.sanguobt".equals(webGameInfoBeanList.get(i).getPkg())) {
                // The last seen version is stored with the package name as key, defaulting to 0.
                // Example: stored 3 and remote 4 deletes the external-cache directory named
                // package name plus "3", then stores 4. An equal or lower remote version changes
                // nothing.
                int localVersion = PrefNormalUtils.getInstance(App.sContext).getInt(App.sContext.getPackageName(), 0);
                if (webGameInfoBeanList.get(i).getVer() > localVersion) {
                    String android_path = getExternalCacheDir() + "/" + App.sContext.getPackageName() + localVersion;
                    Log.e("android_path", android_path);
                    boolean isdelete = DeleteFileUtil.deleteDirectory(android_path);
                    Log.e("delete", "删除旧版本" + isdelete);
                    PrefNormalUtils.getInstance(App.sContext).putInt(App.sContext.getPackageName(), webGameInfoBeanList.get(i).getVer());
                }
                String url = webGameInfoBeanList.get(i).getUrl();
                String uid = PrefNormalUtils.getInstance(MainActivity.this).getString("uid", "");
                String token = PrefNormalUtils.getInstance(MainActivity.this).getString("token", "");
                // uid and token are the values setLoginInfo saved just before, or empty strings if
                // none were saved. The channel type comes from the QuickSDK Extend singleton
                // whichever wrapper was chosen.
                String loginUrl = Utils.appendLogin(url, uid, String.valueOf(Extend.getInstance().getChannelType()), token);
                String host = url.substring(url.indexOf("//")+2);
                if (host.contains("/")){
                    host = host.substring(0, host.indexOf("/"));
                } else if (host.contains("?")){
                    host = host.substring(0, host.indexOf("?"));
                }
                App.sGameUrl = "http://gm-" +host + "/api/share_recharge";
                Log.e("init_url", Utils.appendUrl(loginUrl));
                Log.e("share_url", App.sGameUrl);
                initWeb(Utils.appendUrl(loginUrl));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSdkConfig != null) {
            mSdkConfig.onDestroy(this);
        }
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        if (wbContent != null) {
            wbContent.destroy();
        }
    }

    /**
     * Cancel and failure both show a toast and start login again at once, so this repeats until
     * the SDK reports success. Only success moves on to loading the game.
     */
    public void login() {
        Log.e("app_login", "app_login");

        mSdkConfig.login(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                setLoginInfo(uid, token);
                Log.e("app_onLoginSuccess", uid + "---------" + token);
            }

            @Override
            public void onLoginCancel() {
                Toast.makeText(MainActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
                MainActivity.this.login();
                Log.e("app_onLoginCancel", "取消登录");
            }

            @Override
            public void onLoginFailure(String code, String errorMessage) {
                Toast.makeText(MainActivity.this, "登录失败" + errorMessage, Toast.LENGTH_SHORT).show();
                MainActivity.this.login();
                Log.e("app_Failure", "登录失败");
            }
        });
    }

    /**
     * Saved before getLoadUrl because setData reads uid and token back from preferences when it
     * builds the login URL.
     */
    private void setLoginInfo(String uid, String token) {
        PrefNormalUtils.getInstance(MainActivity.this).putString("uid", uid);
        PrefNormalUtils.getInstance(MainActivity.this).putString("token", token);
        getLoadUrl();
    }


    @Override
    public void onBackPressed() {
        exitBy2Click(); //调用双击退出函数

    }


    /**
     * 双击退出函数
     */
    private void exitBy2Click() {

        // The first press sets the flag and shows a hint, and a Timer thread clears the flag after
        // 1500 ms. A second press inside that window finishes the activity.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 1500); // 如果1.5秒内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();

        }
    }

    /**
     * Every connectivity broadcast, repeats included, posts its own login() after 1000 ms.
     * onReceive runs on the main thread, so the Handler binds to that looper and login runs there.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("app_receiver", "receiver");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.login();

                }
            }, 1000);

        }

    }
}

/*
 * Picks a per-package BaseConfig in two steps: it maps the running package name to an index, then
 * maps the index to a config class. getInstance creates a single ConfigManager, which holds the
 * Context from its first call.
 */
package com.valneza.sanguo.config;

import android.content.Context;

public class ConfigManager {

    private static ConfigManager mConfigManager;
    private final Context context;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. Later calls ignore their context argument and return the first instance.
     */
    public static ConfigManager getInstance(Context context) {
        if (mConfigManager == null) {
            mConfigManager = new ConfigManager(context);
        }
        return mConfigManager;
    }

    public BaseConfig getUrl() {

        int i = 0;
        String packageName = context.getPackageName();
        // Example: the package "com.ydc.zzcq" gives i = 1 and then a ZzcqConfig. Any unlisted
        // package gives -1, which matches no case in the second switch, so getUrl returns null and
        // callers must check for it.
        switch (packageName) {
            case "com.dsqj.xyx":
                i = 0;
                break;
            case "com.ydc.zzcq":
                i = 1;
                break;
            case "com.valneza.sanguo":
                i = 2;
                break;
            case "com.dsqj.haishigp":
                i = 3;
                break;
            case "com.yiqizgy.haishigp":
                i = 4;
                break;
            default:
                i = -1;
                break;
        }
        BaseConfig config = null;
        switch (i) {
            case 0:
                config = new XxyConfig();
                break;
            case 1:
                config = new ZzcqConfig();
                break;
            case 2:
                config = new SanguoConfig();
                break;

            case 3:
                config = new DsqjConfig();
                break;
            case 4:
                config = new YqqzyConfig();
                break;
        }

        return config;
    }

}

// Stand-in for QuickSDK (the sign-in and billing channel SDK), which cannot be had here.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}

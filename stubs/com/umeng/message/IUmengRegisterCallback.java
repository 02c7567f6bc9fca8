// Stand-in for the UMeng analytics and push SDK, whose served builds cannot run here.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}

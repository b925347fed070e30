// Stand-in for the Alibaba (Baichuan) SDK, which can't be had: called members only.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
    void onFailure(int code, String message);
}

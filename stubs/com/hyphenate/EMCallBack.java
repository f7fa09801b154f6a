// Stand-in for the Easemob IM SDK's EMCallBack: result of an asynchronous call without a value.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}

/* Stand-in for ShareSDK's ShareSDKCallback: receives one answer (for example whether a client app is installed). */
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T result);
}

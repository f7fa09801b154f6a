/* Stand-in for Snap Login Kit's LoginStateController: keeps the login listeners and tells them about a token grant. */
package com.snapchat.kit.sdk.core.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginStateController {
    public interface OnLoginStateChangedListener {
        void onLoginSucceeded();

        void onLoginFailed();

        void onLogout();
    }

    public interface OnLoginStartListener {
        void onLoginStart();
    }

    private final List<OnLoginStateChangedListener> stateListeners = new CopyOnWriteArrayList<OnLoginStateChangedListener>();
    private final List<OnLoginStartListener> startListeners = new CopyOnWriteArrayList<OnLoginStartListener>();

    public void addOnLoginStateChangedListener(OnLoginStateChangedListener l) {
        stateListeners.add(l);
    }

    public void removeOnLoginStateChangedListener(OnLoginStateChangedListener l) {
        stateListeners.remove(l);
    }

    public void addOnLoginStartListener(OnLoginStartListener l) {
        startListeners.add(l);
    }

    public void notifyLoginStart() {
        for (OnLoginStartListener l : startListeners) {
            l.onLoginStart();
        }
    }

    public void notifyLoginResult(boolean succeeded) {
        for (OnLoginStateChangedListener l : stateListeners) {
            if (succeeded) {
                l.onLoginSucceeded();
            } else {
                l.onLoginFailed();
            }
        }
    }
}

/* Stand-in for MobTools' HttpResponseCallback: reads the answer of a request. */
package com.mob.tools.network;

public interface HttpResponseCallback {
    void onResponse(HttpConnection connection) throws Throwable;
}

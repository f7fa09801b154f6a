/* Stand-in for MobTools' OnReadListener: told how many bytes of an upload were sent so far. */
package com.mob.tools.network;

import java.io.IOException;

public interface OnReadListener {
    void onRead(long sent) throws IOException;
}

/* Stand-in for the Xiaomi game-center SDK (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

public interface OnExitProcessListener {
    void finishExitProcess();
}

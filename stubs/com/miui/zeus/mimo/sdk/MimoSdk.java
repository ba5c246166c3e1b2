// Stand-in for the Mimo ad SDK (an ad service, not served): init makes the SDK ready at once.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {

    private static boolean sdkReady;

    /**
     * The ids are ignored in this stub.
     */
    public static void init(Context context, String appId, String appKey, String appToken) {
        sdkReady = true;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }
}

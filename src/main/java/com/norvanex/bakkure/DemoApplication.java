/*
 * Starts the MiMo ad SDK with the app's ID, key and token when the application process is created.
 */
package com.norvanex.bakkure;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MimoSdk.init(this, "YOUR_MIMO_APP_ID", "YOUR_MIMO_APP_KEY", "YOUR_MIMO_APP_TOKEN");
    }
}

package com.norvanex.bakkure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.quavoto.ditck.mi.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity keeps its state in statics, which outlive a test.
        UnityPlayerActivity.isLoaded = false;
        UnityPlayerActivity.myAdWorker = null;
        UnityPlayerActivity.mWorker = null;
    }

    // Starts the manifest's launcher activity as Android would.
    private ActivityController<UnityPlayerActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void appStartsWithUnityViewInLayout() {
        assertTrue(app instanceof DemoApplication);
        assertTrue(MimoSdk.isSdkReady());

        UnityPlayerActivity activity = launch().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup ll = activity.findViewById(R.id.ll);
        assertSame(UnityPlayerActivity.mUnityPlayer, ll.getChildAt(0));
        assertSame(activity.findViewById(R.id.bannerContainer), UnityPlayerActivity.container);
    }

    @Test
    public void versionCodeAndChannelComeFromManifest() {
        launch();
        UnityPlayerActivity.channelName = null;

        assertEquals(7, UnityPlayerActivity.getVersionCode());
        assertEquals("mi", UnityPlayerActivity.channelName);

        // A failed package lookup answers 100 and leaves the channel as it was.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals(100, UnityPlayerActivity.getVersionCode());
        assertEquals("mi", UnityPlayerActivity.channelName);
    }

    @Test
    public void umengStartsWithManifestChannel() {
        UMConfigure.sChannel = null;
        launch();

        assertEquals("mi", UMConfigure.sChannel);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertTrue(UMConfigure.getInitStatus());
    }
}

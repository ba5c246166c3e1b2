/*
 * Robolectric tests that start the manifest's launcher activity and check its ad, analytics and
 * Unity wiring against stub SDK classes. Every test goes through launch(), then drives the main
 * looper with idle or waitFor so that posted and delayed work runs before the asserts. The stub
 * UnityPlayer logs each call under the tag "Unity", so tests read ShadowLog to see what the engine
 * was handed. MimoSdk readiness is also a static, and one test switches it through reflection to
 * cover a late SDK start.
 */
package com.norvanex.bakkure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity keeps its state in statics, which outlive a test.
        UnityPlayerActivity.isLoaded = false;
        // Clearing the worker lets adsLoadOnceSdkBecomesReady check that no worker was made while
        // the SDK was not ready.
        UnityPlayerActivity.myAdWorker = null;
    }

    // Starts the manifest's launcher activity as Android would.
    private ActivityController<UnityPlayerActivity> launch() {
        // Resolving the launch intent through the package manager proves the manifest names this
        // activity as launcher; setup() then runs create, start, postCreate, resume and visible in
        // order.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /**
     * Advances the main looper's clock by millis and runs every task posted or delayed within that
     * span; tests idle 1500 ms before they expect an ad to have loaded.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void appStartsWithUnityViewInLayout() {
        // DemoApplication is expected to have initialised the Mimo SDK before any activity starts.
        assertTrue(app instanceof DemoApplication);
        assertTrue(MimoSdk.isSdkReady());

        UnityPlayerActivity activity = launch().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup ll = activity.findViewById(R.id.ll);
        // The Unity view must be the first child of the ll layout, and the static container must
        // be the banner slot from the same layout.
        assertSame(UnityPlayerActivity.mUnityPlayer, ll.getChildAt(0));
        assertSame(activity.findViewById(R.id.bannerContainer), UnityPlayerActivity.container);
    }

    @Test
    public void versionCodeAndChannelComeFromManifest() {
        launch();
        // Clearing channelName first shows that getVersionCode itself reads the channel back from
        // the manifest.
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
        launch();

        // UMConfigure's static fields hold what the activity passed to it, so the channel must
        // match the one in the manifest.
        assertEquals("mi", UMConfigure.sChannel);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertTrue(UMConfigure.getInitStatus());
    }

    /**
     * Counts log lines under tag whose message equals message exactly, so a message logged twice
     * counts 2.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    // Waits for what a timer thread hands on, running the UI thread's queue meanwhile.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, so the wait gives up after about 5 s; the main
        // looper is idled each round because the timer thread's work reaches the UI through it.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking again after the loop turns a timeout into a failed assertion rather than a
        // silent pass.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void adsLoadWhenSdkIsReady() {
        UnityPlayerActivity activity = launch().get();
        // After 1500 ms the ad is expected to have loaded: the banner holds one view and nothing
        // covers the Unity view.
        idle(1500);

        assertTrue(UnityPlayerActivity.isLoaded);
        assertEquals(0, UnityPlayerActivity.mUnityPlayer.getChildCount());
        ViewGroup banner = activity.findViewById(R.id.bannerContainer);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void adsLoadOnceSdkBecomesReady() throws Exception {
        // sdkReady is private in the MimoSdk stub, so reflection is the only way to make the SDK
        // look not ready before launch.
        Field ready = MimoSdk.class.getDeclaredField("sdkReady");
        ready.setAccessible(true);
        ready.setBoolean(null, false);
        UnityPlayerActivity activity = launch().get();
        idle(1500);
        // With the SDK not ready, no ad worker is expected even after 1500 ms.
        assertNull(UnityPlayerActivity.myAdWorker);

        // Making the SDK ready mid-run checks that the activity notices it later on its own and
        // then loads the ads.
        ready.setBoolean(null, true);
        waitFor(() -> UnityPlayerActivity.isLoaded);
        ViewGroup banner = activity.findViewById(R.id.bannerContainer);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void showToastPlaysAdAndClosingTellsUnityTheType() throws Exception {
        UnityPlayerActivity activity = launch().get();
        idle(1500);
        ViewGroup unity = UnityPlayerActivity.mUnityPlayer;
        // One load happened before the loop, so the count must reach 2 after the gold round and 3
        // after the diamond round.
        int loads = 1;
        for (String type : new String[] {"gold", "diamond"}) {
            activity.ShowToast(type);
            assertEquals(1, unity.getChildCount());

            // A click on the stub ad view recycles it and reports dismissal, which should clear
            // the Unity view and send ClosePanel with this type to Unity.
            unity.getChildAt(0).performClick();
            assertEquals(0, unity.getChildCount());
            assertEquals(1, logged("Unity", "GameController.ClosePanel(" + type + ")"));
            // The ad loads again 400 ms after it closed.
            int expected = ++loads;
            // expected is copied to its own local because the lambda needs an effectively final
            // value, while loads keeps changing.
            waitFor(() -> logged(UnityPlayerActivity.TAG, "ad loaded") == expected);
        }
        ViewGroup banner = activity.findViewById(R.id.bannerContainer);
        assertEquals(1, banner.getChildCount());
    }

    // Unity calls the activity from its own thread, which has no looper.
    private static void fromUnityThread(Runnable call) throws InterruptedException {
        // A one-element array carries any throwable out of the lambda, since a captured local
        // can't be reassigned; join ensures the read below sees what the thread stored.
        Throwable[] thrown = new Throwable[1];
        Thread unity = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        unity.start();
        unity.join();
        assertNull(thrown[0]);
        // Anything the call posted to the UI thread runs only once the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showPlaysLoadedAdOrSaysThereIsNoneThenRewards() throws Exception {
        UnityPlayerActivity activity = launch().get();
        // Before any idling no ad has loaded, so Show is expected to toast that none is available
        // and still toast the reward for 3.
        fromUnityThread(() -> activity.Show("3"));
        assertTrue(ShadowToast.showedToast("暂无可用广告"));
        assertTrue(ShadowToast.showedToast("3成功播放视频领取奖励"));
        assertEquals(0, UnityPlayerActivity.mUnityPlayer.getChildCount());

        idle(1500);
        // Now an ad is loaded: it should cover the Unity view, and the reward toast for 5 follows,
        // for three toasts in all.
        fromUnityThread(() -> activity.Show("5"));
        assertEquals(1, UnityPlayerActivity.mUnityPlayer.getChildCount());
        assertTrue(ShadowToast.showedToast("5成功播放视频领取奖励"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(-1, activity.ShowCoins("gold"));
    }

    @Test
    public void lifecycleReachesUnity() {
        ActivityController<UnityPlayerActivity> controller = launch();
        idle(1500);
        UnityPlayerActivity activity = controller.get();
        ViewGroup banner = activity.findViewById(R.id.bannerContainer);
        // Clearing the log drops the calls made during launch, so only the lifecycle steps below
        // are compared.
        ShadowLog.clear();

        controller.pause().resume().windowFocusChanged(false);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onLowMemory();
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // The new intent is expected to replace the one the activity was started with.
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();

        // The second pause comes from the final pause call, and 2 is ORIENTATION_LANDSCAPE; stop
        // and newIntent must log nothing, and destroy must quit Unity and empty the banner.
        assertEquals(List.of("pause", "resume", "windowFocusChanged false", "configurationChanged 2", "lowMemory", "pause", "quit"),
                ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList()));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void inputGoesToUnityAndBackFinishes() {
        UnityPlayerActivity activity = launch().get();
        ShadowLog.clear();

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        MotionEvent joystick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        // Marking the source as a joystick makes this a generic motion event rather than a touch.
        joystick.setSource(InputDevice.SOURCE_JOYSTICK);
        assertTrue(activity.dispatchGenericMotionEvent(joystick));
        assertFalse(activity.isFinishing());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertTrue(activity.isFinishing());
        // A down, A up, the touch, the joystick move and the back key each reach injectEvent,
        // making five, and the back key also finishes the activity.
        assertEquals(5, ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith("injectEvent")).count());
    }
}

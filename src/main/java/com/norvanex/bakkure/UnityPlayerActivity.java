/*
 * Hosts the Unity player inside a layout that also holds a banner container, sets up Umeng
 * analytics, and runs MiMo interstitial and banner ad workers. onCreate waits 1.5 seconds, then
 * loads both ads once the SDK reports ready, checking again every second if it is not. The
 * interstitial worker lives in static fields shared with the methods Unity calls (Show,
 * ShowToast). isLoaded records whether a loaded ad is waiting to be shown. When an ad is
 * dismissed, CallBack sends the stored type to the GameController object in Unity, and a reload
 * follows 400 ms later. Lifecycle, key and touch events are forwarded to the Unity player.
 */
package com.norvanex.bakkure;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.quavoto.ditck.mi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class UnityPlayerActivity extends Activity
{

    /**
     * Tag used by every log line in this class.
     */
    public static final String TAG = "worKAD";

    //Banner广告代码位
    private static final String POSITION_ID_BANNER = "YOUR_BANNER_POSITION_ID";
    //插屏广告代码位
    private static final String POSITION_ID = "YOUR_POSITION_ID";

    /**
     * Static so the static ad methods can use its view as the interstitial's parent.
     */
    protected static UnityPlayer mUnityPlayer;

    /**
     * Set in onCreate; the static methods use it as their context and for runOnUiThread, so they
     * must not run before onCreate.
     */
    static UnityPlayerActivity unityactivity;
    /**
     * Interstitial worker; loadAd creates it, and it stays null until then, while Show and
     * ShowToast call show on it.
     */
    static IAdWorker myAdWorker;
    //广告容器
    static ViewGroup container;
    //广告工厂实例
    static IAdWorker mWorker;
    static IAdWorker bannerWorker;
    /**
     * True only between an interstitial's onAdLoaded and its onAdPresent; Show reads it to decide
     * whether to show the ad.
     */
    static boolean isLoaded = false;
    /**
     * Set once by the polling timer when it first sees the SDK ready.
     */
    static boolean isInit = false;
    /**
     * Read from manifest meta-data by getVersionCode and passed to UMConfigure.init, so
     * getVersionCode has to run first.
     */
    static String channelName;
    /**
     * Created on the main thread with the activity, so the runnables posted to it run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Last value passed to ShowToast; CallBack forwards it to Unity.
     */
    public static String type;

    @Override
    protected void onCreate(Bundle bundle)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);          //Make sure requestWindowFeature is called before setContentView
        super.onCreate(bundle);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        //载入Unity播放控件
        mUnityPlayer = new UnityPlayer(this);

        //添加Unity控件
        mUnityPlayer.requestFocus();
        // The layout supplies both the frame that receives the Unity view and the banner container
        // found below.
        setContentView(R.layout.activity_banner);
        FrameLayout l = findViewById(R.id.ll);
        l.addView(mUnityPlayer);

        // Must be set before getVersionCode, which reads it through this reference.
        unityactivity = this;
        container = findViewById(R.id.bannerContainer);
        // The version code it returns is ignored; the call is made so that channelName is filled
        // in before Umeng starts.
        getVersionCode();
        //初始化友盟
        UMConfigure.init(unityactivity, "YOUR_UMENG_APP_KEY", channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(unityactivity, MobclickAgent.EScenarioType.E_UM_GAME);
        UMConfigure.setLogEnabled(true);
        UMGameAgent.init(unityactivity);

        // Waits 1500 ms before the first check of whether the SDK is ready.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if(MimoSdk.isSdkReady()){
                    Log.e(TAG, "mimoSdk ready");
                    loadAd();
                    loadBanner();
                }
                else{
                    Log.e(TAG, "mimoSdk not ready");
                    //SDK未就绪时，每秒检查一次，就绪后加载广告
                    Timer timer = new Timer();
                    // Starts now and repeats every 1000 ms on the timer's own thread, so the ad
                    // loading is posted back to the UI thread.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // isInit makes the ads load once; the timer then stops.
                            if (MimoSdk.isSdkReady() && !isInit) {
                                Log.e(TAG, "mimoSdk ready ready");
                                isInit = true;
                                timer.cancel();
                                unityactivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAd();
                                        loadBanner();
                                    }
                                });
                            }
                        }
                    }, new Date(),1000);
                }
            }
        }, 1500);
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Returned when the package lookup fails; in that case channelName stays null.
        int versionCode = 100;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo pi = unityactivity.getPackageManager().getPackageInfo(unityactivity.getPackageName(), 0);
            versionCode = pi.versionCode;
            // GET_META_DATA is needed so that appInfo.metaData holds the manifest entries.
            ApplicationInfo appInfo = unityactivity.getPackageManager().getApplicationInfo(unityactivity.getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("CHANNEL_NAME");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    //加载并获取视频广告实例
    public static void loadAd() {
        try {
            // The interstitial uses the Unity player's view as its parent; its listener keeps
            // isLoaded up to date and reloads the ad after each dismissal.
            myAdWorker = AdWorkerFactory.getAdWorker(unityactivity, (ViewGroup) mUnityPlayer.getView(), new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "onAdPresent");
                        isLoaded = false;

                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        // Unity is told first so its panel closes with the ad; a one-shot timer
                        // then reloads after 400 ms, and cancelling it ends the timer thread.
                        CallBack();
                        Log.e(TAG, "onAdDismissed");
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    myAdWorker.load(POSITION_ID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                timer.cancel();
                            }
                        }, 400);

                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "onAdFailed");
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        Log.e(TAG, "ad loaded");
                        // isLoaded is reset when the ad is presented, so Show waits for the reload.
                        isLoaded = true;
                    }

                    @Override
                    public void onStimulateSuccess() {
                        Log.e(TAG, "ad success");
                    }
                }, AdType.AD_INTERSTITIAL);
                // This is the first load; success arrives through onAdLoaded, which sets isLoaded.
                myAdWorker.load(POSITION_ID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //询问是否有未领取金币
    public int ShowCoins(String s)
    {

        return -1;
    }

    //播放视频，type为要增加的金币类型
    public void ShowToast(String s) {
        // Stored before showing so that CallBack can report it when the ad is dismissed.
        type = s;
        unityactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    myAdWorker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs even if show() threw, and each call replaces the banner worker.
                loadBanner();
            }
        });
    }

    //播放视频
    public void Show(final String num){
        // Unity calls this from its own thread, so toasts and the ad are shown on the UI thread.
        unityactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no loaded ad, a "no ad available" toast replaces the show call.
                if (isLoaded) {
                    try {
                        myAdWorker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(unityactivity, "暂无可用广告", Toast.LENGTH_SHORT).show();
                }
                // This reward toast with num appears in both branches, after the show attempt
                // returns.
                Toast.makeText(UnityPlayerActivity.this, num + "成功播放视频领取奖励", Toast.LENGTH_LONG).show();
            }
        });
    }

    //广告回调函数，所有播放视频操作时的回调，type为要增加的金币类型
    public static void CallBack() {
        // Calls the ClosePanel method on the Unity object named GameController, passing type,
        // which is null if ShowToast never ran.
        UnityPlayer.UnitySendMessage("GameController", "ClosePanel", type);
    }

    public static void loadBanner(){
       try {
           // This recycles the previous banner worker before a new one replaces mWorker.
           if (mWorker != null) {
               mWorker.recycle();
           }
           // The banner is attached to the layout's banner container; its listener only logs.
           mWorker = AdWorkerFactory.getAdWorker(unityactivity, container, new MimoAdListener() {
               @Override
               public void onAdPresent() {
                   Log.e(TAG, "onBannerAdPresent");
               }

               @Override
               public void onAdClick() {
                   Log.e(TAG, "onAdClick");
               }

               @Override
               public void onAdDismissed() {
                   Log.e(TAG, "onAdDismissed");
               }

               @Override
               public void onAdFailed(String s) {
                   Log.e(TAG, "onBannerAdFailed : " + s);
               }

               @Override
               public void onAdLoaded(int i) {
                   Log.e(TAG, "onBannerAdLoaded : " + i);
               }

               @Override
               public void onStimulateSuccess() {
                   Log.e(TAG, "onStimulateSuccess");
               }
           }, AdType.AD_BANNER);
           try {
               // One call both loads the banner and displays it.
               mWorker.loadAndShow(POSITION_ID_BANNER);
           } catch (Exception ex) {
               ex.printStackTrace();
           }
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }
    }

    //Quit Unity
    @Override protected void onDestroy ()
    {
        try {
            // Unity quits before the activity's own teardown; any exception in this block,
            // including one from a banner worker that was never created, is caught and dropped.
            mUnityPlayer.quit();
            super.onDestroy();

            //销毁工厂实例
            mWorker.recycle();
        }
        catch (Exception e)
        {
        }
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Unity is paused after the framework call, and onResume below resumes it in the same
        // order.
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   {
        // Back finishes the activity, and the key event still goes on to Unity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            unityactivity.finish();
        }
        return mUnityPlayer.injectEvent(event);
    }
    /**
     * Touch and generic motion events go straight to the Unity player, which reports whether it
     * handled them.
     */
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

}

// Stand-in for the Mimo ad SDK's worker factory (an ad service, not served). A worker "loads" at once;
// showing a loaded ad puts one plain solid view in its container, and a click on it dismisses it.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container,
                                        final MimoAdListener listener, final AdType type) {
        return new IAdWorker() {
            private boolean loaded;
            private View adView;

            @Override
            public void load(String positionId) {
                // Loading never fails in this stub, while the real SDK can report onAdFailed when
                // no ad is served.
                loaded = true;
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                if (!loaded) {
                    listener.onAdFailed("no ad loaded");
                    return;
                }
                loaded = false;
                adView = new View(context);
                adView.setBackgroundColor(type == AdType.AD_BANNER ? Color.BLUE : Color.MAGENTA);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                        recycle();
                        listener.onAdDismissed();
                    }
                });
                container.addView(adView);
                listener.onAdPresent();
            }

            @Override
            public void loadAndShow(String positionId) {
                load(positionId);
                show();
            }

            @Override
            public void recycle() {
                if (adView != null) {
                    container.removeView(adView);
                    adView = null;
                }
            }
        };
    }
}

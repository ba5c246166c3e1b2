// Stand-in for the Mimo ad SDK's ad worker (an ad service, not served): the calls the host makes.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {

    void load(String positionId);

    void show();

    void loadAndShow(String positionId);

    void recycle();
}

// Stand-in for the AdMob SDK's ad listener interface, with the callbacks AdViewListener implements.
package com.google.ads;

public interface c_2 {

    void onDismissScreen(a_2 ad);

    void onFailedToReceiveAd(a_2 ad, e error);

    void onLeaveApplication(a_2 ad);

    void onPresentScreen(a_2 ad);

    void onReceiveAd(a_2 ad);
}

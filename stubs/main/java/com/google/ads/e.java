// Stand-in for the AdMob SDK's error code passed to onFailedToReceiveAd.
package com.google.ads;

public enum e {
    NO_FILL
}

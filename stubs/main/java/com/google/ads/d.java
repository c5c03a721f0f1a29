// Stand-in for the AdMob SDK's ad request: carries nothing, as the caller sets nothing on it.
package com.google.ads;

public final class d {
}

// Stand-in for the AdMob SDK's ad type that its listener callbacks name; AdView is one.
package com.google.ads;

public interface a_2 {
}

// Stand-in for Tapjoy's display-ad notifier interface that MyActivity implements; the stand-in shows no display ad, so it declares nothing.
package com.tapjoy;

public interface ae {
}

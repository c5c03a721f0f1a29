// Stand-in for a Tapjoy SDK notifier interface that MyActivity implements; the stand-in never calls it, so it declares nothing.
package com.tapjoy;

public interface p {
}

// Stand-in for the Tapjoy SDK class whose static a() MyActivity calls before connecting; it does nothing.
package com.tapjoy;

public final class y {

    private y() {
    }

    public static void a() {
    }
}

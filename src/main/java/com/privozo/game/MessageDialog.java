/*
 * Abstract hooks a platform subclass fills in; the game reaches the host's memory figure, the
 * browser and native dialogs only through them.
 */
package com.privozo.game;

/**
 * The platform's native services: binding to the host, free memory, opening an address and a
 * confirm dialog whose buttons send command ids.
 */
public abstract class MessageDialog {
    /** Binds the host object (the Android activity). */
    public abstract void init(Object context);

    /** Available memory in megabytes. */
    public abstract int getAvailableMemory();

    public abstract void openUrl(String url);

    public abstract void showDialog(String title, String text, String[] buttons, short[] buttonIds);
}

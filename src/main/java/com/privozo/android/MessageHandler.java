/*
 * Turns messages posted from any thread into AlertDialogs that are built and shown on the UI
 * thread, over the activity MyAndroid holds when the message is handled. A what-2 message stores
 * its button ids globally before the dialog appears, so the button callbacks see the ids of the
 * latest dialog.
 */
package com.privozo.android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

/**
 * Shows the platform dialogs on the main thread. what 1: obj is a reward text shown with an OK
 * button. what 2: obj is Vector[title, text, String[] buttons, short[] buttonIds], as built by
 * MyAndroid.showDialog; the ids go to DialogButtonIds for the button listeners.
 */
public class MessageHandler extends Handler {

  public MessageHandler() {
    // Bound to the main looper, so handleMessage runs on the UI thread whichever thread built the
    // handler; the dialogs are created there.
    super(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message msg) {
    // Built for every message; for an unknown what value it is then dropped and nothing is shown.
    AlertDialog.Builder builder = new AlertDialog.Builder(MyAndroid.currentActivity);
    switch (msg.what) {
      case 1:
        builder.setMessage((String) msg.obj);
        builder.setPositiveButton("OK", null);
        builder.show();
        break;
      case 2:
        Vector params = (Vector) msg.obj;
        String[] buttons = (String[]) params.elementAt(2);
        // Stored before show, so no press can read the ids of an earlier dialog; the array
        // reference is kept as given.
        DialogButtonIds.buttonIds = (short[]) params.elementAt(3);
        builder.setTitle((String) params.elementAt(0));
        builder.setMessage((String) params.elementAt(1));
        builder.setPositiveButton(buttons[0], new FirstButtonListener());
        // A one-button dialog gets no negative button; buttons must hold at least one entry, or
        // buttons[0] throws.
        if (buttons.length > 1) {
          builder.setNegativeButton(buttons[1], new SecondButtonListener());
        }
        builder.show();
        break;
      default:
        break;
    }
  }
}

/*
 * Listener for a dialog's second button. It closes the dialog, then sends buttonIds[1] to the UI
 * layer's dispatcher with a null argument.
 */
package com.privozo.android;

import android.content.DialogInterface;

import com.privozo.game.GameManager;

final class SecondButtonListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
    dialog.dismiss();
    // An id of 0 sends no command.
    if (DialogButtonIds.buttonIds[1] != 0) {
      GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(
          DialogButtonIds.buttonIds[1], null);
    }
  }
}

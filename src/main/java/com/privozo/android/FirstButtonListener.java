/*
 * Listener for a dialog's first button. It closes the dialog, prints the UI layer and its
 * dispatcher, then sends buttonIds[0] to the dispatcher with a null argument, even when that id is
 * 0.
 */
package com.privozo.android;

import android.content.DialogInterface;

import com.privozo.game.GameManager;

final class FirstButtonListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
    dialog.dismiss();
    System.out.println ( GameManager.getInstance().sound.uiLayer ) ;
    System.out.println ( GameManager.getInstance().sound.uiLayer.dispatcher) ;
    
    GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(
        DialogButtonIds.buttonIds[0], null);
  }
}

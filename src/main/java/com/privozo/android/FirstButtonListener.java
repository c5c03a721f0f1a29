package com.privozo.android;

import android.content.DialogInterface;

import com.privozo.game.GameManager;

final class FirstButtonListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
    dialog.dismiss();
    System.out.println ( GameManager.getInstance().spriteTable.dialogs ) ;
    System.out.println ( GameManager.getInstance().spriteTable.dialogs.dialogHandler) ;
    
    // buttonIds[0] is always forwarded, even when it is 0, unlike the second button.
    GameManager.getInstance().spriteTable.dialogs.dialogHandler.handleButton(
        DialogButtonIds.buttonIds[0], null);
  }
}

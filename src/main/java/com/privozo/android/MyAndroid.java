/*
 * Android side of MessageDialog. init stores the activity and its asset manager in statics that
 * MySoundPlayer reads. It also sets GameController.payPending from available memory and publishes
 * this object as instance. getAvailableMemory and openUrl use currentActivity, so they need init
 * to run first. showDialog builds no UI itself. It packs the title, text, button labels and ids
 * into a Vector and sends it as message 2 to the static MessageHandler.
 */
package com.privozo.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.privozo.game.MessageDialog;
import com.privozo.game.com.GameController;

import java.util.Vector;

public class MyAndroid extends MessageDialog {
  public static Activity currentActivity = null;
  public static AssetManager assetManager = null;
  public static MyAndroid instance = null;
  public static boolean ready = false;

  public static Handler handler = new MessageHandler();
  ActivityManager activityManager;
  ActivityManager.MemoryInfo memoryInfo;

  @Override
  public final void init(Object activity) {
    currentActivity = (Activity) activity;
    assetManager = currentActivity.getAssets();

    // More than 300 MB free clears payPending, while 300 or less sets it. For example, 512 MB
    // gives false.
    if (getAvailableMemory() > 300) {
      GameController.payPending = false;
    } else {
      GameController.payPending = true;
    }

    instance = this;
  }

  /**
   * Returns the available memory in megabytes.
   */
  @Override
  public final int getAvailableMemory() {
    // "activity" is the string value of Context.ACTIVITY_SERVICE.
    activityManager = (ActivityManager) currentActivity
        .getSystemService("activity");
    memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    // Converts bytes to megabytes, then the cast truncates. For example, 524,288,000 bytes divided
    // by 1024 twice gives 500.
    double size = ((double) memoryInfo.availMem) / 1024 / 1024;
    return (int) size;
  }

  /**
   * Opens the given address; http addresses are opened in the browser.
   */
  @Override
  public final void openUrl(String url) {
    // Any address containing http anywhere goes to the stock browser by class name, or to any
    // browser where the stock one is missing; others go to any ACTION_VIEW handler.
    if (url.indexOf("http") != -1) {
      Intent mIntent = new Intent("android.intent.action.VIEW",
          Uri.parse(url));
      mIntent.setClassName("com.android.browser",
          "com.android.browser.BrowserActivity");
      // If no activity matches the explicit browser class, clearing the component lets any
      // ACTION_VIEW handler take the intent. Without this, startActivity would throw
      // ActivityNotFoundException.
      if (currentActivity.getPackageManager().resolveActivity(mIntent, 0) == null) {
        mIntent.setComponent(null);
      }
      currentActivity.startActivity(mIntent);
    } else {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      currentActivity.startActivity(i);
    }
  }

  @Override
  public final void showDialog(String title, String text, String[] buttons,
      short[] buttonIds) {
    Vector params = new Vector();
    params.addElement(title);
    params.addElement(text);
    params.addElement(buttons);
    params.addElement(buttonIds);
    Message message = new Message();
    message.obj = params;
    // The message carries four elements in this order: title, text, labels, ids.
    message.what = 2;
    handler.sendMessage(message);
  }

}

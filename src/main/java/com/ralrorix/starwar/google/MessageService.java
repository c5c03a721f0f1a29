/*
 * Background service, started from MyActivity.onCreate, that posts a notification reopening the
 * activity after long inactivity. Creating the service starts its IdleCheckThread, and every start
 * request refreshes lastActiveTime. The thread reaches showNotification by sending to
 * notifyHandler, and onDestroy ends the loop by clearing running. onBind returns null, so the
 * service cannot be bound.
 */
package com.ralrorix.starwar.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

public class MessageService extends Service{

	/**
	 * These public fields are shared with IdleCheckThread, which reads running and reads and
	 * resets lastActiveTime.
	 */
	public boolean running = true;
	public long lastActiveTime = 0;
	public Thread checkThread = new IdleCheckThread(this);
	/**
	 * Built when the service object is constructed, so its messages run on that thread's looper
	 * rather than on the checking thread.
	 */
	public Handler notifyHandler = new NotificationHandler(this);
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("MessageService.onStart()");
		// Each startService call resets the idle count, so every launch of MyActivity restarts the
		// three-day wait.
		lastActiveTime = SystemClock.elapsedRealtime();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// The isAlive check keeps a second onCreate from calling start on the thread while it is
		// still running.
		if(!checkThread.isAlive()) {
			checkThread.start();
		}
		lastActiveTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onDestroy() {
		running = false;
	}
	
	public final void showNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A fixed id means a new notification replaces the earlier one instead of stacking.
		int notificationId = 61000103;
		String notificationTitle = "Star wars";
		CharSequence titleText = "Star wars";
		CharSequence bodyText = "Captain! Kill the monsters!Save us!";
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker(notificationTitle).setWhen(System.currentTimeMillis());
		Intent intent = new Intent(this, MyActivity.class);
		// The pending intent opens MyActivity and is marked immutable, so the content of the
		// intent cannot be changed by whoever fires it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = builder.setContentTitle(titleText).setContentText(bodyText).setContentIntent(pendingIntent).build();
		// The default sound is added to whatever defaults the built notification already has.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(notificationId, notification);
	}
}

/*
 * Background loop for MessageService. It wakes every 3,600,000 ms (one hour) and checks whether
 * more than three days have passed since lastActiveTime. If so, it sends an empty message to
 * notifyHandler and restarts the count.
 */
package com.ralrorix.starwar.google;

import android.os.Message;
import android.os.SystemClock;

final class IdleCheckThread extends Thread {

    final MessageService service;

    IdleCheckThread(final MessageService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The loop ends only after onDestroy clears running and the current hourly sleep has
        // finished. An interrupt is printed and the check still runs.
        while (service.running) {
            try {
                sleep(3600000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ((SystemClock.elapsedRealtime() - service.lastActiveTime) > 259200000L) {
                // 3 days
                Message msg = new Message();
                service.notifyHandler.sendMessage(msg);
                // Resetting here spaces the notifications at least three days apart while the app
                // stays unused.
                service.lastActiveTime = SystemClock.elapsedRealtime();
            }
        }
    }
}

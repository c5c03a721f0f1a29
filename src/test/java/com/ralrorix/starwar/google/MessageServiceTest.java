/*
 * Drives MessageService's idle check with Robolectric's clock. The service is built from the
 * intent the activity started, the clock is moved on by days, and wake interrupts checkThread so
 * the check runs at once. After two days nothing is posted. At three days and an hour, one
 * notification with id 61000103 is expected, and its content intent opens MyActivity.
 */
package com.ralrorix.starwar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privozo.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /** The idle check wakes now instead of at its next hour, and its posting is handled. */
    private static void wake(MessageService service) throws InterruptedException {
        // checkThread posts to notifyHandler from its own thread. wake therefore waits up to 100
        // times 10 ms of real time for message 0, then idles the main looper so the handler runs
        // and posts.
        service.checkThread.interrupt();
        for (int i = 0; i < 100 && !service.notifyHandler.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theComeBackNotificationComesAfterThreeIdleDays() throws InterruptedException {
        Device device = Device.start();
        Intent started = Shadows.shadowOf(device.activity).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, the values Android gives a first
        // start.
        ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1);
        MessageService service = controller.get();
        NotificationManager notifications = (NotificationManager) device.activity.getSystemService(Context.NOTIFICATION_SERVICE);

        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        wake(service);
        assertEquals(0, Shadows.shadowOf(notifications).size());

        // The extra day and an hour bring the total since start to three days and an hour.
        ShadowSystemClock.advanceBy(Duration.ofDays(1).plusHours(1));
        wake(service);
        List<Notification> shown = Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = Shadows.shadowOf(notifications).getNotification(61000103);
        assertEquals("Captain! Kill the monsters!Save us!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MyActivity.class.getName(), Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Destroying the service is not relied on to end the thread. It is interrupted again and
        // joined for up to a second, and it is expected to have ended.
        controller.destroy();
        service.checkThread.interrupt();
        service.checkThread.join(1000);
        assertFalse(service.checkThread.isAlive());
    }
}

/*
 * Turns every message from IdleCheckThread, whatever its content, into a call to
 * MessageService.showNotification on the handler's thread.
 */
package com.ralrorix.starwar.google;

import android.os.Handler;
import android.os.Message;

final class NotificationHandler extends Handler {

    final MessageService service;

    NotificationHandler(final MessageService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message mesg) {
        System.out.println("handler send");
        service.showNotification();
        super.handleMessage(mesg);
    }
}

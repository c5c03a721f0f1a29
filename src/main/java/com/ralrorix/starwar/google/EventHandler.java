/*
 * Runs work that MyActivity posts as messages: what 0 shows the reward dialog, what 1 the rating
 * prompt, and what 2 logs an analytics event. Other codes are ignored.
 */
package com.ralrorix.starwar.google;

import android.os.Handler;
import android.os.Message;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Vector;

final class EventHandler extends Handler {

    final MyActivity activity;

    EventHandler(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showDialog();
                break;
            case 1:
            	MyActivity.showRatingDialog();
            	break;
            case 2:
            	// For what 2, obj must be a Vector whose first element is the event name String.
            	// If the Vector has more than one element, the second must be a HashMap of String
            	// parameters; any other shape throws a ClassCastException here.
            	Vector eventInfo = (Vector)msg.obj;
            	String eventName = (String) eventInfo.elementAt(0);
            	if(eventInfo.size() == 1){
            		FlurryAgent.logEvent(eventName);
            	}
            	else{
            		HashMap<String, String> params = (HashMap<String, String>) eventInfo.elementAt(1);
            		FlurryAgent.logEvent(eventName, params);
            	}
            	break;
            default:
                break;
        }
    }
}

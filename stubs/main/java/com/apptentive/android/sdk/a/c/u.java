// Stand-in for the Apptentive SDK's touch listener on a survey question view: touching a required question with no answer flashes its hint.
package com.apptentive.android.sdk.a.c;

import android.view.MotionEvent;
import android.view.View;

final class u implements View.OnTouchListener {

    private final t question;

    u(t question) {
        this.question = question;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && question.e != null && question.e.c()
                && !question.e.e()) {
            question.f();
        }
        return false;
    }
}

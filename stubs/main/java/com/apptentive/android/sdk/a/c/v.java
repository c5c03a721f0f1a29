// Stand-in for the Apptentive SDK's end of a survey question's red flash (t.f()): clears the flag, makes the view clickable and restores the hint colour.
package com.apptentive.android.sdk.a.c;

final class v implements Runnable {

    private final t question;

    v(t question) {
        this.question = question;
    }

    @Override
    public void run() {
        synchronized (question) {
            question.setClickable(true);
            question.c();
            question.a = false;
        }
    }
}

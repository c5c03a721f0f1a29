// Stand-in for the Apptentive SDK's text watcher on a text question's field (y): keeps the answer, the hint colour and the listener up to date.
package com.apptentive.android.sdk.a.c;

import android.text.Editable;
import android.text.TextWatcher;

final class z implements TextWatcher {

    private final y question;

    z(y question) {
        this.question = question;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        ((c) question.e).a(text.toString());
        question.c();
        question.e();
    }
}

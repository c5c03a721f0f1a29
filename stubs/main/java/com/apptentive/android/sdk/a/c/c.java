// Stand-in for the Apptentive SDK's text survey question, shown by y: one text answer, which z keeps up to date.
package com.apptentive.android.sdk.a.c;

public class c implements l {

    private final String title;
    private final boolean required;
    private final String hint;
    private String answer;

    public c(String title, boolean required, String hint, String answer) {
        this.title = title;
        this.required = required;
        this.hint = hint;
        this.answer = answer;
    }

    @Override
    public String b() {
        return title;
    }

    @Override
    public boolean c() {
        return required;
    }

    @Override
    public String d() {
        return hint;
    }

    @Override
    public boolean e() {
        return answer != null && answer.length() > 0;
    }

    /** The answers; a text question has one. */
    public String[] f() {
        return new String[] {answer};
    }

    /** Sets the answer. */
    public void a(String answer) {
        this.answer = answer;
    }
}

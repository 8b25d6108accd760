package com.pellevo.flymouse.bean;

/**
 * Has no setter, so checked is read-only outside this package.
 */
public class FeedbackBean {
    boolean checked;

    public boolean isChecked() {
        return checked;
    }
}

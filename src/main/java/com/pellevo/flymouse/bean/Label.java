package com.pellevo.flymouse.bean;

/**
 * Tag on a question comment; checked can be toggled in place.
 */
public class Label {
    String id;
    String title;
    boolean checked;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package com.pellevo.flymouse.bean;

import java.io.Serializable;

/**
 * One option inside a config group. Serializable, so it can travel inside a Bundle or Intent.
 */
public class ChildConfig implements Serializable {
    String id;
    String title;
    String parentGroup;
    boolean checked;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getParentGroup() {
        return parentGroup;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked is the only mutable field and can be flipped in place.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package com.pellevo.flymouse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A priced spec with its options. Serializable for Bundle passing, and checked is its only mutable
 * field.
 */
public class DetailConfig implements Serializable {
    String id;
    double price;
    List<ChildConfig> config;
    boolean checked;

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public List<ChildConfig> getConfig() {
        return config;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

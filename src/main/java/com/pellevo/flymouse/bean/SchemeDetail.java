package com.pellevo.flymouse.bean;

/**
 * A priced scheme option. checked is mutable, so the selected option can be marked in place.
 */
public class SchemeDetail {
    String id;
    double price;
    Scheme scheme;
    boolean checked;

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

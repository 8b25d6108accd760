package com.pellevo.flymouse.bean;

/**
 * One star of a rating row; light says whether it is lit.
 */
public class Star {
    boolean light;

    public Star(boolean light) {
        this.light = light;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }
}

package com.pellevo.flymouse.bean;

import java.io.Serializable;

/**
 * Serializable so it can ride along in a Bundle with its holder.
 */
public class Level implements Serializable {
    int name;//星级 1-5

    public int getName() {
        return name;
    }
}

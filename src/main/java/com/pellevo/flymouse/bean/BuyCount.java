/*
 * MainBaseBean subtype that holds only a title string, with accessors.
 */
package com.pellevo.flymouse.bean;

public class BuyCount extends MainBaseBean {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

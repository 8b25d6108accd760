package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * A config group with its child options. As a MainBaseBean it can sit in a multi-type list.
 */
public class Config extends MainBaseBean {
    String id;
    String title;
    List<ChildConfig> child;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChildConfig> getChild() {
        return child;
    }
}

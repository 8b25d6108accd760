package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Mall section with its products. As a MainBaseBean it fits multi-type lists.
 */
public class MallFloor extends MainBaseBean {
    String id;
    String title;
    String des;
    List<Product> child;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public List<Product> getChild() {
        return child;
    }
}

package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * gorupName must match the JSON key exactly; renaming the field breaks parsing.
 */
public class Group {
    String gorupName;
    List<Product> goods;

    public String getGorupName() {
        return gorupName;
    }

    public List<Product> getGoods() {
        return goods;
    }
}

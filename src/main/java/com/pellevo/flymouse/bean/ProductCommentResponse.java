package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Paged review list with next-page flag; also usable as a list item.
 */
public class ProductCommentResponse extends MainBaseBean {
    boolean next;
    List<ProductComment> result;

    public boolean isNext() {
        return next;
    }

    public List<ProductComment> getResult() {
        return result;
    }
}

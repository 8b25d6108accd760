package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Paged product list, with the server's next-page flag.
 */
public class ProductsResponse {
    boolean next;
    List<Product> result;

    public boolean isNext() {
        return next;
    }

    public List<Product> getResult() {
        return result;
    }
}

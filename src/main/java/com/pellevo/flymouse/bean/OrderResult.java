/*
 * Holds the code string that the createOrder call returns.
 */
package com.pellevo.flymouse.bean;

public class OrderResult {
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

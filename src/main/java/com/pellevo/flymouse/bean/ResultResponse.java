package com.pellevo.flymouse.bean;

/**
 * Common server envelope: status and message, with the payload in data.
 */
public class ResultResponse<T> {
    int status;
    String message;
    T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

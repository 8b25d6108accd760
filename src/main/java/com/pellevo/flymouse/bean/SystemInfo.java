package com.pellevo.flymouse.bean;

/**
 * Plain text content from the server, with no other fields.
 */
public class SystemInfo {
    String content;

    public String getContent() {
        return content;
    }
}

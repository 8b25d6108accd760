package com.pellevo.flymouse.http;

public class HttpConstracts {
    public static final String BASE_ADDRESS = "http://203.0.113.10:5000/client/";
    public static final String IMAGE_BASE_ADDRESS="http://203.0.113.10:5000/";//静态图片地址
}

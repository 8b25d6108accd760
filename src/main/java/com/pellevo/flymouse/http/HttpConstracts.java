package com.pellevo.flymouse.http;

public class HttpConstracts {
    public static final String BASE_ADDRESS = "http://203.0.113.10:5000/client/";
    public static final String IMAGE_BASE_ADDRESS="http://203.0.113.10:5000/";//静态图片地址

    //系统属性 flymouse.server (如 http://127.0.0.1:8080/) 设置时, 代码里写死的服务器地址都改指向它
    public static String address(String url) {
        String server = System.getProperty("flymouse.server");
        return server == null ? url : url.replaceFirst("^http://203\\.0\\.113\\.10?:5000/", server);
    }
}

/*
 * Holds the fixed server base URLs. address() lets a system property point these URLs at another
 * host while the rest of each path stays the same.
 */
package com.pellevo.flymouse.http;

public class HttpConstracts {
    public static final String BASE_ADDRESS = "https://203.0.113.10:5000/client/";
    public static final String IMAGE_BASE_ADDRESS="https://203.0.113.10:5000/";//静态图片地址

    //系统属性 flymouse.server (如 127.0.0.1:8443) 设置时, 代码里写死的服务器主机和端口都改指向它 (协议照旧)
    public static String address(String url) {
        String server = System.getProperty("flymouse.server");
        // An unset property returns the URL as given. When set, $1 keeps the scheme, and the fixed
        // host, port and slash become the property value plus a slash. For example, a BASE_ADDRESS
        // upload URL keeps its client/upload path. URLs that don't match pass through replaceFirst
        // unchanged.
        return server == null ? url : url.replaceFirst("^(https?://)203\\.0\\.113\\.10?:5000/", "$1" + server + "/");
    }
}

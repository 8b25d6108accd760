package com.pellevo.flymouse.bean;

import java.io.Serializable;

/**
 * Serializable so beans that hold images can go into a Bundle.
 */
public class ImageBean implements Serializable {
    String id;
    String path;//相对服务器根目录的路径，见 ImageUrlUtil

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}

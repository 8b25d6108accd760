package com.pellevo.flymouse.bean;

/**
 * User account data. token and createTime are kept as raw strings from the server.
 */
public class User {
    String id;
    String token;
    String mobile;
    String nickname;
    ImageBean img;
    String createTime;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public ImageBean getImg() {
        return img;
    }

    public String getCreateTime() {
        return createTime;
    }
}

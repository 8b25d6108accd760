package com.pellevo.flymouse.bean;

import org.litepal.crud.LitePalSupport;

//系统消息（本地 LitePal 存储）
public class SystemMsg extends LitePalSupport {
    long id;
    String mobile;
    String title;
    String content;
    String createTime;
    boolean read;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

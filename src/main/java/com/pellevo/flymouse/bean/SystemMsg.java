package com.pellevo.flymouse.bean;

import org.litepal.crud.LitePalSupport;

//系统消息（本地 LitePal 存储）
public class SystemMsg extends LitePalSupport {
    /**
     * LitePal maps these fields to table columns. id has no setter here.
     */
    long id;
    String mobile;
    String title;
    String content;
    String createTime;
    /**
     * setRead only changes the object; it must be saved or updated through LitePal to persist.
     */
    boolean read;

    public long getId() {
        return id;
    }

    /**
     * mobile can be set but is not read back through this class; it is still stored as a column.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

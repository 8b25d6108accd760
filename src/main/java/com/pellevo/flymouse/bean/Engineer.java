/*
 * Serializable record of an engineer: name, nickname, id, an attachment image, a level, and
 * recover and repair counters. Each field is read and written through plain accessors with no
 * checks.
 */
package com.pellevo.flymouse.bean;

import java.io.Serializable;

/**
 * Java serialization also writes the ImageBean and Level fields, so their objects must be
 * serializable too, or writing fails with NotSerializableException.
 */
public class Engineer implements Serializable {

    String name;
    ImageBean attachment;
    String id;
    String nickname;
    /**
     * Both counters are ints that default to 0 until set.
     */
    int recoverCount;
    int repairCount;
    Level level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageBean getAttachment() {
        return attachment;
    }

    public void setAttachment(ImageBean attachment) {
        this.attachment = attachment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRecoverCount() {
        return recoverCount;
    }

    public void setRecoverCount(int recoverCount) {
        this.recoverCount = recoverCount;
    }

    public int getRepairCount() {
        return repairCount;
    }

    public void setRepairCount(int repairCount) {
        this.repairCount = repairCount;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }


}

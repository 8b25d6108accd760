package com.pellevo.flymouse.bean;

import java.io.Serializable;

/**
 * Serializable, so it can be put into an Intent or Bundle whole.
 */
public class AddressItem implements Serializable {
    String id;
    String contact;
    String mobile;
    String province;
    String city;
    String area;
    String contactAddress;
    String status;

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}

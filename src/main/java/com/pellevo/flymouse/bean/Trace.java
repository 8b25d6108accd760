package com.pellevo.flymouse.bean;

/**
 * One tracking step: the station text and its time, both raw strings.
 */
public class Trace {
    String acceptStation;
    String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }
}

package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Shipment tracking result as sent by the server; traces holds the individual tracking steps.
 */
public class Express {
    boolean success;
    String state;
    String logisticCode;
    String reason;
    List<Trace> traces;

    public boolean isSuccess() {
        return success;
    }

    public String getState() {
        return state;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public String getReason() {
        return reason;
    }

    public List<Trace> getTraces() {
        return traces;
    }
}

/*
 * Serializable wrapper around a list of RecycleOrderResponse.Rule entries.
 */
package com.pellevo.flymouse.bean;

import java.io.Serializable;
import java.util.List;

public class SubmitModelRules implements Serializable {

    /**
     * The setter stores the given list reference itself, so later changes to that list show here.
     */
    List<RecycleOrderResponse.Rule> details;

    public List<RecycleOrderResponse.Rule> getDetails() {
        return details;
    }

    public void setDetails(List<RecycleOrderResponse.Rule> details) {
        this.details = details;
    }
}

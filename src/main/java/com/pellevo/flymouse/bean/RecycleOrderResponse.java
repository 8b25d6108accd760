package com.pellevo.flymouse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged recycle orders, with the server's next-page flag.
 */
public class RecycleOrderResponse {
    boolean next;
    List<RecycleOrder> result;

    public boolean isNext() {
        return next;
    }

    public List<RecycleOrder> getResult() {
        return result;
    }

    /**
     * Summary of one recycle order. estimatePrice and price are separate amounts, both read as
     * sent.
     */
    public static class RecycleOrder {
        String id;
        String orderNum;
        String status;
        MobileModel mobileModel;
        List<Rule> details;
        double estimatePrice;
        double price;

        public String getId() {
            return id;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getStatus() {
            return status;
        }

        public MobileModel getMobileModel() {
            return mobileModel;
        }

        public List<Rule> getDetails() {
            return details;
        }

        public double getEstimatePrice() {
            return estimatePrice;
        }

        public double getPrice() {
            return price;
        }
    }

    /**
     * One rule line of a recycle order, Serializable so lists of it fit in a Bundle.
     * recoverModelRoleDetailId and price have setters but no getters; Gson reads fields directly,
     * so they are still written out when this is serialized to JSON.
     */
    public static class Rule implements Serializable {
        String rule;
        String ruleDetail;
        String recoverModelRoleDetailId;
        double price;

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getRuleDetail() {
            return ruleDetail;
        }

        public void setRuleDetail(String ruleDetail) {
            this.ruleDetail = ruleDetail;
        }

        public void setRecoverModelRoleDetailId(String recoverModelRoleDetailId) {
            this.recoverModelRoleDetailId = recoverModelRoleDetailId;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}

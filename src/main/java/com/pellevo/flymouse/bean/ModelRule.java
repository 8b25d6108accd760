package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * A titled rule with its option items. open is mutable, so the group's state can be toggled in
 * place without a reload.
 */
public class ModelRule {
    String title;
    List<ModelRuleItem> details;
    boolean open;

    public String getTitle() {
        return title;
    }

    public List<ModelRuleItem> getDetails() {
        return details;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * One priced option under a rule. checked is mutable so the option can be selected in place.
     */
    public static class ModelRuleItem {
        String id;
        String title;
        double price;
        boolean checked;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

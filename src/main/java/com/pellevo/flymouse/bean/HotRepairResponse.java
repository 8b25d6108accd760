package com.pellevo.flymouse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * List of hot repair entries, each wrapping one RepairHasScheme.
 */
public class HotRepairResponse extends MainBaseBean {
    List<HotRepair> result;

    public List<HotRepair> getResult() {
        return result;
    }

    /**
     * Serializable so a whole entry can be passed between screens in a Bundle.
     */
    public static class HotRepair implements Serializable {
        RepairHasScheme repairHasScheme;

        public RepairHasScheme getRepairHasScheme() {
            return repairHasScheme;
        }

        public void setRepairHasScheme(RepairHasScheme repairHasScheme) {
            this.repairHasScheme = repairHasScheme;
        }
    }

    /**
     * Every field type (MobileModel, Scheme) must stay Serializable, or putting this into a Bundle
     * fails. It is fully mutable through setters.
     */
    public static class RepairHasScheme implements Serializable {
        String id;
        MobileModel model;
        double price;
        Scheme scheme;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public MobileModel getModel() {
            return model;
        }

        public void setModel(MobileModel model) {
            this.model = model;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public Scheme getScheme() {
            return scheme;
        }

        public void setScheme(Scheme scheme) {
            this.scheme = scheme;
        }
    }
}

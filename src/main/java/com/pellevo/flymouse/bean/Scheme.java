package com.pellevo.flymouse.bean;

import java.io.Serializable;

//维修方案
public class Scheme implements Serializable {
    /**
     * Serializable together with its nested type, so a RepairHasScheme can go into a Bundle.
     */
    String name;
    RepairGoodsType repairGoodsType;

    public String getName() {
        return name;
    }

    public RepairGoodsType getRepairGoodsType() {
        return repairGoodsType;
    }

    public static class RepairGoodsType implements Serializable {
        String name;

        public String getName() {
            return name;
        }
    }
}

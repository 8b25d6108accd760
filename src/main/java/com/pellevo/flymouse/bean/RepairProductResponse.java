/*
 * Pairs a list of repair products with a type code passed to MainBaseBean, so the list can be
 * handled as one MainBaseBean kind.
 */
package com.pellevo.flymouse.bean;

import java.util.List;

public class RepairProductResponse  extends MainBaseBean{
    List<RepairProduct> repairProductList;

    public RepairProductResponse(int type,List<RepairProduct> repairProductList) {
        super(type);
        this.repairProductList = repairProductList;
    }

    public List<RepairProduct> getRepairProductList() {
        return repairProductList;
    }

    public void setRepairProductList(List<RepairProduct> repairProductList) {
        this.repairProductList = repairProductList;
    }
}

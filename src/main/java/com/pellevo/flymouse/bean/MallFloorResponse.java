/*
 * Pairs a list of mall floors with a type code passed to MainBaseBean, so floor data can sit among
 * other MainBaseBean kinds.
 */
package com.pellevo.flymouse.bean;

import java.util.List;

public class MallFloorResponse extends MainBaseBean {
    List<MallFloor> mallFloorList;

    public MallFloorResponse(int type, List<MallFloor> mallFloorList) {
        super(type);
        this.mallFloorList = mallFloorList;
    }

    public List<MallFloor> getMallFloorList() {
        return mallFloorList;
    }

    public void setMallFloorList(List<MallFloor> mallFloorList) {
        this.mallFloorList = mallFloorList;
    }
}

/*
 * Pairs a list of mall types with a type code passed to MainBaseBean, so type data can sit among
 * other MainBaseBean kinds.
 */
package com.pellevo.flymouse.bean;

import java.util.List;

public class MallTypeResponse extends MainBaseBean {
    List<MallType> mallTypeList;

    public MallTypeResponse(int type, List<MallType> mallTypeList) {
        super(type);
        this.mallTypeList = mallTypeList;
    }

    public List<MallType> getMallTypeList() {
        return mallTypeList;
    }

    public void setMallTypeList(List<MallType> mallTypeList) {
        this.mallTypeList = mallTypeList;
    }
}

package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Pairs a list of repair-scheme details with a type code passed to MainBaseBean, so the list can
 * be handled as one MainBaseBean kind.
 */
public class SchemeDetailResponse extends MainBaseBean {
    List<SchemeDetail> schemeDetailList;

    public SchemeDetailResponse(int type,List<SchemeDetail> schemeDetailList) {
        super(type);
        this.schemeDetailList = schemeDetailList;
    }

    public List<SchemeDetail> getSchemeDetailList() {
        return schemeDetailList;
    }

    public void setSchemeDetailList(List<SchemeDetail> schemeDetailList) {
        this.schemeDetailList = schemeDetailList;
    }
}

package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Hot recycle list. Each entry only wraps a MobileModel.
 */
public class HotRecycleResponse extends MainBaseBean {
    List<RecycleProduct> result;

    public List<RecycleProduct> getResult() {
        return result;
    }

    public static class RecycleProduct {
        MobileModel mobileModel;

        public MobileModel getMobileModel() {
            return mobileModel;
        }
    }
}

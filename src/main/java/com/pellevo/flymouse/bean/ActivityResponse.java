package com.pellevo.flymouse.bean;

import java.util.List;

public class ActivityResponse extends MainBaseBean {
    /**
     * Has no setter, and the constructor leaves it false.
     */
    boolean next;
    List<Activity> activityList;

    public ActivityResponse(int type, List<Activity> activityList) {
        super(type);
        this.activityList = activityList;
    }

    public boolean isNext() {
        return next;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Inside this file this nested Activity hides android.app.Activity. It is the element type of
     * activityList.
     */
    public static class Activity {
        String id;
        String title;
        String type;
        String repairGoodsId;
        ImageBean headImg;
        ImageBean iconImg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getRepairGoodsId() {
            return repairGoodsId;
        }

        public ImageBean getHeadImg() {
            return headImg;
        }

        public ImageBean getIconImg() {
            return iconImg;
        }
    }
}

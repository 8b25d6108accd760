/*
 * Carries a list of image banners plus a type code passed to MainBaseBean, so banners can travel
 * as one MainBaseBean kind.
 */
package com.pellevo.flymouse.bean;

import java.util.List;

public class BannerResponse extends MainBaseBean {
    List<ImageBanner> imageBanners;

    public BannerResponse(int type,List<ImageBanner> imageBanners) {
        super(type);
        this.imageBanners = imageBanners;
    }

    public List<ImageBanner> getImageBanners() {
        return imageBanners;
    }

    public void setImageBanners(List<ImageBanner> imageBanners) {
        this.imageBanners = imageBanners;
    }


}

package com.pellevo.flymouse.util;

import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.http.HttpConstracts;

public class ImageUrlUtil {

    //图片的完整地址
    public static String getImgUrl(ImageBean img) {
        // The image path is added after IMAGE_BASE_ADDRESS, and the result goes through address().
        // A null img throws here.
        return HttpConstracts.address(HttpConstracts.IMAGE_BASE_ADDRESS + img.getPath());
    }
}

package com.obdato.xwlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * banner 图片加载（Glide）
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Every banner path must be a String, or this cast throws ClassCastException.
        Glide.with(context).load((String) path).into(imageView);
    }
}

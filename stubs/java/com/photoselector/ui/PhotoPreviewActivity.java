// Stand-in for the vendored photoselector module (com.photoselector, never published): only the members the app calls.
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.List;

/**
 * 左右滑动查看 "photos" 里的图片
 */
public class PhotoPreviewActivity extends Activity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<PhotoModel> photos = (List<PhotoModel>) getIntent().getExtras().getSerializable("photos");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoPreviewActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoPreviewActivity.this).load(new File(photos.get(position).getOriginalPath())).into(iv);
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(viewPager);
    }
}

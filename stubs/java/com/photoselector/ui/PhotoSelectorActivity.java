// Stand-in for the vendored photoselector module (com.photoselector, never published): only the members the app calls.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列出外部存储里的 jpg/jpeg/png 图片（最新的在前），点一下选中/取消，最多 key_max 张，"完成" 把选中的放进 "photos" 返回
 */
public class PhotoSelectorActivity extends Activity {

    private static final int MAX_DEPTH = 6;
    private static final int MAX_FILES = 1000;

    private int max;
    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private TextView tvDone;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("key_max", 9);
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("selected") != null) {
            for (PhotoModel model : (List<PhotoModel>) getIntent().getExtras().getSerializable("selected")) {
                selectedPaths.add(model.getOriginalPath());
            }
        }
        scan(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });

        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(Color.parseColor("#292929"));
        TextView tvBack = newBarText("返回");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top.addView(tvBack, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top.addView(newBarText("选择图片"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tvDone = newBarText("");
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        top.addView(tvDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));

        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public File getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(PhotoSelectorActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    ImageView iv = new ImageView(PhotoSelectorActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    CheckBox cb = new CheckBox(PhotoSelectorActivity.this);
                    cb.setClickable(false);
                    cb.setFocusable(false);
                    cell.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                }
                File file = getItem(position);
                Glide.with(PhotoSelectorActivity.this).load(file).into((ImageView) cell.getChildAt(0));
                ((CheckBox) cell.getChildAt(1)).setChecked(selectedPaths.contains(file.getAbsolutePath()));
                return cell;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getAbsolutePath();
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                } else if (selectedPaths.size() >= max) {
                    Toast.makeText(PhotoSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                } else {
                    selectedPaths.add(path);
                }
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        updateDone();
        setContentView(root);
    }

    private TextView newBarText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    private void updateDone() {
        tvDone.setText("完成(" + selectedPaths.size() + "/" + max + ")");
    }

    private void done() {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String path : selectedPaths) {
            PhotoModel model = new PhotoModel(path);
            model.setChecked(true);
            photos.add(model);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    // 递归找图片，限制目录深度和数量，跳过隐藏目录
    private void scan(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (images.size() >= MAX_FILES) {
                return;
            }
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    scan(file, depth + 1);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }
}

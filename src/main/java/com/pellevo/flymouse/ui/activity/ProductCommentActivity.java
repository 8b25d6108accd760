/*
 * Lets the user rate an order and write a comment, then posts it through one of two paths chosen
 * by the "type" intent extra. For "goods", up to three photos are picked from the gallery or
 * camera and kept in selected, with a trailing "default" placeholder as the add tile. Those photos
 * are uploaded in parallel, and their attachment ids go into the goods comment request. For other
 * types, a label grid is filled from the server, and at least one checked label must go with the
 * repair or recover comment. The star row, text field and photo grid are shared state that is read
 * when submit is tapped.
 */
package com.pellevo.flymouse.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.obdato.xwlibrary.base.BaseListAdapter;
import com.obdato.xwlibrary.utils.ScreenUtil;
import com.obdato.xwlibrary.view.GridShowView;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.bean.Label;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.Star;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.http.UploadFileUtil;
import com.pellevo.flymouse.ui.adapter.CommentLabelGvAdapter;
import com.pellevo.flymouse.util.FileUtil;
import com.pellevo.flymouse.util.ToastUtil;
import com.pellevo.flymouse.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Listens to both grids (AdapterView) and the star row (BaseQuickAdapter), and receives storage
 * permission results from EasyPermissions.
 */
public class ProductCommentActivity extends AppActivity implements EasyPermissions.PermissionCallbacks, AdapterView.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.gv)
    GridShowView gv;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.gv_label)
    GridShowView gv_label;

    /**
     * Upper bound on photos; the grid code also uses index 2 as the last slot, which matches this
     * value of 3.
     */
    private final int MAX_PHOTOS = 3;
    /**
     * Photos shown in the grid; while fewer than MAX_PHOTOS real photos are held, the last entry
     * has original path "default" and renders as the add tile. Example: two photos give [p1, p2,
     * default], three give [p1, p2, p3].
     */
    private ArrayList<PhotoModel> selected = new ArrayList<>();
    ProductCommentGridViewAdapter adapter;
    /**
     * Five stars in display order; the number lit is the rating sent as num or starLevel.
     */
    List<Star> starList = new ArrayList<>();
    StarsAdapter starsAdapter;
    private SelectPicPopupWindow menuWindow;
    /**
     * Overwritten in init by the "type" extra; "goods", "repair" and "recover" are the values the
     * code branches on.
     */
    String type = "goods";
    /**
     * Order id from the intent, sent as orderId, repairOrderId or recoverOrderId depending on
     * type.
     */
    String id;
    String goodsDetailId;
    CommentLabelGvAdapter commentLabelGvAdapter;
    List<Label> labels = new ArrayList<>();
    /**
     * Rebuilt on each repair/recover submit as one {"id": labelId} map per checked label.
     */
    List<Map<String, String>> labelIdList = new ArrayList<>();
    /**
     * Attachment ids of uploaded photos as {"attachmentId": id} maps; each upload batch gets a
     * fresh list, and callbacks compare their captured list with this field to drop results of an
     * older batch.
     */
    List<Map<String, String>> imageIdList = new ArrayList<>();
    /**
     * Successful uploads in the current batch, compared with the number of real photos to know
     * when all are done.
     */
    int count = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_product_comment;
    }

    @Override
    protected void init() {
        tvTitle.setText("立即评价");
        // type is dereferenced with equals just below, so callers must pass this extra.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        goodsDetailId = getIntent().getStringExtra("goodsDetailId");
        if (type.equals("goods")) {
            tv.setText("填写评语");
            gv_label.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);

        } else {
            tv.setText("用户评价");
            gv.setVisibility(View.GONE);
            gv_label.setVisibility(View.VISIBLE);
            // Labels start empty; getLabels fills them asynchronously and refreshes this adapter.
            commentLabelGvAdapter = new CommentLabelGvAdapter(ProductCommentActivity.this, labels);
            gv_label.setAdapter(commentLabelGvAdapter);
            gv_label.setOnItemClickListener(this);
            getLabels();
        }
        rv.setLayoutManager(new LinearLayoutManager(ProductCommentActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // The first star starts lit, so an untouched row rates 1.
        starList.add(new Star(true));
        starList.add(new Star(false));
        starList.add(new Star(false));
        starList.add(new Star(false));
        starList.add(new Star(false));
        starsAdapter = new StarsAdapter(starList);
        rv.setAdapter(starsAdapter);
        starsAdapter.setOnItemClickListener(this);

        adapter = new ProductCommentGridViewAdapter(ProductCommentActivity.this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        // The grid starts with only the add placeholder, so the first tap opens the photo source
        // popup.
        selected.add(new PhotoModel("default"));
        adapter.setData(selected);
    }

    /**
     * Builds the gallery/camera popup once and reuses it on later taps, showing it at the bottom
     * of ll_main.
     */
    private void showLoadImgWay() {
        if (menuWindow == null) {
            menuWindow = new SelectPicPopupWindow(ProductCommentActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_pick_photo:
                            enterChoosePhoto();
                            menuWindow.dismiss();
                            break;
                        case R.id.btn_take_photo:
                            FileUtil.selectPicFromCamera(ProductCommentActivity.this);
                            menuWindow.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        menuWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Request code 124 ties this method to the storage permission request below, so
     * EasyPermissions can call it again once that permission is granted.
     */
    @AfterPermissionGranted(124)
    private void enterChoosePhoto() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Hands the selector the real photos already held, without the trailing placeholder,
            // together with the MAX_PHOTOS limit; its answer comes back to onActivityResult under
            // request code 160.
            ArrayList<PhotoModel> choosed = new ArrayList<>();
            if (selected.size() > 0) {
                choosed.addAll(selected);
                if (choosed.get(choosed.size() - 1).getOriginalPath().equals("default")) {
                    choosed.remove(choosed.size() - 1);
                }
            }
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            intent.putExtra("key_max", MAX_PHOTOS);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected", choosed);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 160);
        } else {
            EasyPermissions.requestPermissions(this, "需要读取手机文件权限，是否开启？", 124, perms);
        }
    }

    /**
     * Handles taps on both grids: in the photo grid the placeholder opens the source popup and a
     * real photo opens a preview; in the label grid the tapped label's checked flag is toggled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gv) {
            if (selected.get(position).getOriginalPath().equals("default")) {
                showLoadImgWay();
            } else {
                Bundle bundle = new Bundle();
                // Placeholder entries are skipped so the preview gets only real photos.
                ArrayList<PhotoModel> list = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    if (!selected.get(i).getOriginalPath().equals("default")) {
                        list.add(selected.get(i));
                    }
                }
                bundle.putSerializable("photos", list);
                CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
            }
        }else{
            // Labels are indexed from the field that getLabels replaces with the server list.
            labels.get(position).setChecked(!labels.get(position).isChecked());
            commentLabelGvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 124 resumes the gallery path; any other granted code goes straight to the
        // camera.
        if (requestCode == 124) {
            enterChoosePhoto();
        } else {
            FileUtil.selectPicFromCamera(ProductCommentActivity.this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showShortMessage("权限已拒绝");
    }

    @OnClick({R.id.btn_submit, R.id.iv_back})
    public void onViewClicked(View view) {
        // Submit branches on type: goods uploads photos first, other types post the labelled
        // comment directly.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                if (type.equals("goods")) {
                    uploadFile();
                } else {
                    submitComment();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or camera, leave the grid
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160:
                    //选择图片返回的结果
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    // The selector returns the whole new selection, so it replaces the list, and
                    // the add placeholder is re-appended while there is room. Example: two photos
                    // back give [p1, p2, default].
                    selected.clear();
                    selected.addAll(photos);
                    if (selected.size() < MAX_PHOTOS) {
                        PhotoModel addModel = new PhotoModel();
                        addModel.setOriginalPath("default");
                        selected.add(addModel);
                    }
                    adapter.setData(selected);
                    break;
                case 161:
                    // The camera shot is read back from a fixed file under external storage named
                    // by FileUtil.image_file_name.
                    File f = new File(Environment.getExternalStorageDirectory(), "flymouse/" + FileUtil.image_file_name);
                    if (f != null && f.exists()) {
                        PhotoModel cameraPhotoModel = new PhotoModel();
                        cameraPhotoModel.setOriginalPath(f.getAbsolutePath());
                        cameraPhotoModel.setChecked(true);
                        // Merges the shot into the list. An empty list becomes [cam, default].
                        // With one or two entries ending in the placeholder, the shot goes before
                        // it, e.g. [p1, default] becomes [p1, cam, default]. With three entries
                        // and the placeholder at index 2, the shot replaces it, filling the list.
                        // With three real photos, the list stays as it is and the limit toast
                        // shows.
                        if (selected.size() == 0) {
                            selected.add(cameraPhotoModel);
                            PhotoModel model = new PhotoModel();
                            model.setOriginalPath("default");
                            selected.add(model);
                        } else if (selected.size() >= 1 && selected.size() < MAX_PHOTOS) {
                            if (selected.get(selected.size() - 1).getOriginalPath().equals("default")) {
                                selected.add(selected.size() - 1, cameraPhotoModel);
                            }
                        } else if (selected.size() == MAX_PHOTOS) {
                            if (selected.get(2).getOriginalPath().equals("default")) {
                                selected.remove(2);
                                selected.add(cameraPhotoModel);
                            } else {
                                Toast.makeText(this, "最多添加3张照片", Toast.LENGTH_SHORT).show();
                            }
                        }
                        //声明媒体掃描資訊MediaScannerConnection
                        MediaScannerConnection.scanFile(this,
                                new String[]{f.getAbsolutePath()}, null, null);
                        adapter.setData(selected);
                        break;
                    } else {
                        // Reached when the camera file is missing after a RESULT_OK result.
                        showShortMessage("获取照片失败，请重试");
                    }
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clears the old rating first, so a tap on a lower star can reduce it; then lights every
        // star up to and including the tapped one. Example: tapping position 2 lights stars 0, 1
        // and 2, a rating of 3.
        for (int i = 0; i < starList.size(); i++) {
            starList.get(i).setLight(false);
        }
        for (int i = 0; i < starList.size(); i++) {
            if (i <= position) {
                starList.get(i).setLight(true);
            }
        }
        starsAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a repair or recover comment; it needs non-empty content and at least one checked
     * label, otherwise only a toast is shown.
     */
    private void submitComment() {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("内容不能为空");
        } else {
            Map<String, Object> map = new HashMap<>();
            String url = "";
            // The endpoint name and the key holding the order id follow type; any other type
            // leaves url empty and adds no id key.
            switch (type) {
                case "repair":
                    url = "com.mouse.fly.repair.order.comment.save";
                    map.put("repairOrderId", id);
                    break;
                case "recover":
                    url = "com.mouse.fly.recover.order.comment.save";
                    map.put("recoverOrderId", id);
                    break;
            }

            // The rating is the count of lit stars, between 1 and 5 given how taps light the row.
            int starCount = 0;
            for (Star star : starList) {
                if (star.isLight()) {
                    starCount++;
                }
            }

            // Cleared first so labels gathered in an earlier failed attempt are not sent twice.
            labelIdList.clear();
            for (Label label : labels) {
                if (label.isChecked()) {
                    Map<String, String> labelMap = new HashMap<>();
                    labelMap.put("id", label.getId());
                    labelIdList.add(labelMap);
                }
            }

            if(labelIdList.size() == 0){
                ToastUtil.show("请选择一个标签");
            }else{
                map.put("starLevel", starCount);
                map.put("content", content);
                map.put("labels", labelIdList);
                // The request runs on a new thread and its result is delivered on the main thread;
                // on success the caller gets RESULT_OK and the screen closes.
                RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                        .submitComment(RequestBodyUtil.constructParam(url, map))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                            @Override
                            public void onSuccessed(ResultResponse resultResponse) {
                                ToastUtil.show("评论成功");
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                ToastUtil.show(errorMsg);
                            }
                        }));
            }
        }
    }

    /**
     * Goods submit path: requires content, uploads every real photo, and calls
     * submitProductComment with the collected ids only after all uploads succeed.
     */
    private void uploadFile() {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("内容不能为空");
        } else {
            // Every list shorter than full keeps the placeholder at its end, so a single entry is
            // the placeholder alone; nothing is uploaded and the comment goes straight out.
            if (selected.size() == 1) {
                submitProductComment(content);
            } else {
                showProgressDialog("图片上传中...");
                //每次提交重新计数; 上一次提交 (已失败) 迟到的结果不算
                count = 0;
                // idList is the batch marker captured by every callback of this submit; replacing
                // imageIdList, here on the next submit or in onFailed, makes all pending callbacks
                // of this batch return early.
                List<Map<String, String>> idList = imageIdList = new ArrayList<>();
                // Uploads start together for each real photo, so ids land in imageIdList in
                // completion order, not grid order.
                for (PhotoModel photoModel : selected) {
                    if (!photoModel.getOriginalPath().equals("default")) {
                        UploadFileUtil.uploadFile(ProductCommentActivity.this, photoModel.getOriginalPath(), new OnHttpCallBack<ImageBean>() {
                            @Override
                            public void onSuccessed(ImageBean imageBean) {
                                if (idList != imageIdList) {
                                    return;
                                }
                                count++;
                                Map<String, String> map = new HashMap<>();
                                map.put("attachmentId", imageBean.getId());
                                imageIdList.add(map);
                                // The target count is the number of real photos: all entries when
                                // the last one is a photo, otherwise all but the placeholder.
                                // Example: [p1, p2, default] submits when count reaches 2.
                                if (!selected.get(selected.size() - 1).getOriginalPath().equals("default")) {
                                    if (count == selected.size()) {
                                        submitProductComment(content);
                                    }
                                } else {
                                    if (count == selected.size() - 1) {
                                        submitProductComment(content);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                if (idList != imageIdList) {
                                    return;
                                }
                                // One failure abandons the batch: the fresh list disowns the
                                // remaining callbacks, so no comment is sent and the user must
                                // submit again.
                                imageIdList = new ArrayList<>();
                                ToastUtil.show(errorMsg);
                                hideProgressDialog();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Posts the goods comment with the star count, content, order and goods detail ids and the
     * uploaded image ids; the progress dialog is closed on either outcome.
     */
    private void submitProductComment(String content) {
        Map<String, Object> map = new HashMap<>();
        int starCount = 0;
        for (Star star : starList) {
            if (star.isLight()) {
                starCount++;
            }
        }
        map.put("num", starCount);
        map.put("content", content);
        map.put("orderId", id);
        map.put("goodsDetailId", goodsDetailId);
        map.put("imgs", imageIdList);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .submitComment(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.comment.add", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        hideProgressDialog();
                        ToastUtil.show("评论成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideProgressDialog();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Called from init for non-goods types; the returned list replaces labels, so later taps and
     * submits work on the server objects.
     */
    private void getLabels() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getLabels(RequestBodyUtil.constructParam("com.mouse.fly.label.list", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<Label>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Label>> resultResponse) {
                        labels = resultResponse.getData();
                        commentLabelGvAdapter.setData(labels);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Draws each star as lit or unlit from its flag; the activity redraws the row with
     * notifyDataSetChanged after a tap.
     */
    public class StarsAdapter extends BaseQuickAdapter<Star, BaseViewHolder> {

        public StarsAdapter(@Nullable List<Star> data) {
            super(R.layout.item_star, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Star item) {
            helper.setImageResource(R.id.iv, item.isLight() ? R.mipmap.small_star : R.mipmap.small_unstar);
        }
    }

    /**
     * Grid adapter over selected; its delete handler edits the activity's list and refreshes the
     * activity's adapter directly.
     */
    public class ProductCommentGridViewAdapter extends BaseListAdapter<PhotoModel> {
        LayoutInflater inflater;
        AbsListView.LayoutParams layoutParams;

        public ProductCommentGridViewAdapter(Context context) {
            super(context);
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            // Square tiles a third of the screen width less 240 px; e.g. a 1080 px wide screen
            // gives 280 px tiles.
            layoutParams = new AbsListView.LayoutParams((ScreenUtil.getScreenWidth(context) - 240) / 3, (ScreenUtil.getScreenWidth(context) - 240) / 3);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh view and ignores convertView.
            convertView = inflater.inflate(R.layout.item_publish_gv, null);
            ImageView imageView = convertView.findViewById(R.id.iv);
            ImageView iv_delete = convertView.findViewById(R.id.iv_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the photo, then restores a trailing placeholder if the last entry is
                    // now a real photo. Example: deleting p1 from [p1, p2, p3] gives [p2, p3,
                    // default].
                    selected.remove(position);
                    if (!selected.get(selected.size() - 1).getOriginalPath().equals("default")) {
                        PhotoModel model = new PhotoModel();
                        model.setOriginalPath("default");
                        selected.add(selected.size(), model);
                    }
                    adapter.setData(selected);
                }
            });
            convertView.setLayoutParams(layoutParams);
            File file = new File(data.get(position).getOriginalPath());
            // The publish_add image shows while Glide loads the file at the entry's path.
            Glide.with(context).load(file).placeholder(R.mipmap.publish_add).into(imageView);
            // Delete icons: on a full list ending in the placeholder, only positions 0 and 1 get
            // one; on three real photos all three do; on a shorter list every entry but the last,
            // the placeholder, does.
            if (data.size() == MAX_PHOTOS) {
                if (data.get(2).getOriginalPath().equals("default")) {
                    if (position < 2) {
                        iv_delete.setVisibility(View.VISIBLE);
                    } else {
                        iv_delete.setVisibility(View.GONE);
                    }
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            } else {
                if (position < data.size() - 1) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
            // The delete label follows the icon's visibility, and the add label shows only on the
            // placeholder tile.
            convertView.findViewById(R.id.tv_delete).setVisibility(iv_delete.getVisibility());
            convertView.findViewById(R.id.tv_add).setVisibility(data.get(position).getOriginalPath().equals("default") ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

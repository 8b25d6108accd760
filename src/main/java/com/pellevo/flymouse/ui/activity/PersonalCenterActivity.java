package com.pellevo.flymouse.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.http.UploadFileUtil;
import com.pellevo.flymouse.util.FileUtil;
import com.pellevo.flymouse.util.ImageUrlUtil;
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

//个人中心：头像、昵称、手机号，修改密码
public class PersonalCenterActivity extends AppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    SelectPicPopupWindow menuWindow;

    @Override
    protected int initLayout() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void init() {
        tvTitle.setText("个人中心");
        // Also called after a refresh from the server, so the screen shows whatever MyApplication
        // holds.
        showUser();
    }

    private void showUser() {
        User user = MyApplication.getInstance().getCurrentUser();
        // With no avatar set, the image view keeps its layout default.
        if (user.getImg() != null) {
            Glide.with(this).load(ImageUrlUtil.getImgUrl(user.getImg())).into(ivHead);
        }
        etNickname.setText(user.getNickname());
        tvMobile.setText(user.getMobile());
    }

    @OnClick({R.id.iv_back, R.id.rl_head, R.id.tv_save, R.id.rl_modify_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_head:
                showLoadImgWay();
                break;
            case R.id.tv_save:
                String nickname = etNickname.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show("昵称不能为空");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // Only the nickname is sent. Other profile fields are left unchanged.
                    map.put("nickname", nickname);
                    // The dialog stays up through the update and the follow-up reload. It is
                    // hidden only by a failure or by getUserInfo finishing.
                    showProgressDialog("保存中...");
                    updateUserInfo(map);
                }
                break;
            case R.id.rl_modify_pwd:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
        }
    }

    // 选择头像：相册或拍照
    private void showLoadImgWay() {
        // The popup is built once and reused. The listener dismisses it after either choice.
        if (menuWindow == null) {
            menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_pick_photo:
                            enterChoosePhoto();
                            menuWindow.dismiss();
                            break;
                        case R.id.btn_take_photo:
                            FileUtil.selectPicFromCamera(PersonalCenterActivity.this);
                            menuWindow.dismiss();
                            break;
                    }
                }
            });
        }
        menuWindow.showAtLocation(ivHead, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 124 must match the request code passed to requestPermissions below. EasyPermissions then
     * calls this method again once the permission is granted.
     */
    @AfterPermissionGranted(124)
    private void enterChoosePhoto() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            // Single-image pick starting from an empty selection.
            intent.putExtra("key_max", 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected", new ArrayList<PhotoModel>());
            intent.putExtras(bundle);
            startActivityForResult(intent, 160);
        } else {
            EasyPermissions.requestPermissions(this, "需要读取手机文件权限，是否开启？", 124, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to EasyPermissions, which triggers the @AfterPermissionGranted
        // re-entry.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 160 is the photo selector started above. Only the first photo is used.
                case 160:
                    //选择图片返回的结果
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photos.size() > 0) {
                        uploadHead(photos.get(0).getOriginalPath());
                    }
                    break;
                // 161 is handled as the camera result. The photo is read from the fixed file under
                // external storage rather than from the intent.
                case 161:
                    File f = new File(Environment.getExternalStorageDirectory(), "flymouse/" + FileUtil.image_file_name);
                    if (f.exists()) {
                        uploadHead(f.getAbsolutePath());
                    } else {
                        ToastUtil.show("获取照片失败，请重试");
                    }
                    break;
            }
        }
    }

    // 上传头像后修改个人信息
    private void uploadHead(String path) {
        // Uploading an avatar chains three requests: upload, then a profile update with the
        // attachment id, then a profile reload. One dialog covers all three.
        showProgressDialog("图片上传中...");
        UploadFileUtil.uploadFile(this, path, new OnHttpCallBack<ImageBean>() {
            @Override
            public void onSuccessed(ImageBean imageBean) {
                Map<String, Object> map = new HashMap<>();
                // The profile refers to the avatar by the uploaded attachment's id, not by its
                // path or URL.
                map.put("attachmentId", imageBean.getId());
                updateUserInfo(map);
            }

            @Override
            public void onFailed(String errorMsg) {
                hideProgressDialog();
                ToastUtil.show(errorMsg);
            }
        });
    }

    private void updateUserInfo(Map<String, Object> map) {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .updateUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.update.info", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show("修改成功");
                        // The server copy is fetched again, so the stored user and the screen
                        // match what was saved.
                        getUserInfo();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideProgressDialog();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    // 重新获取并保存个人信息
    private void getUserInfo() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.myInfo", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<User>>(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        hideProgressDialog();
                        // Replaces the app-wide current user, so other screens see the new
                        // nickname and avatar.
                        MyApplication.getInstance().setUser(resultResponse.getData());
                        showUser();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideProgressDialog();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}

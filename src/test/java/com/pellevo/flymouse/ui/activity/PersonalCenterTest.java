package com.pellevo.flymouse.ui.activity;

import static com.pellevo.flymouse.ui.activity.LoginTest.myTab;
import static com.pellevo.flymouse.ui.activity.LoginTest.toast;
import static com.pellevo.flymouse.ui.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends Flow {

    private PersonalCenterActivity openPersonalCenter() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // The head is clicked only after the nickname shows, that is, after the logged-in user has
        // been loaded into the tab.
        waitFor(() -> my.findViewById(R.id.tv_nickname).getVisibility() == View.VISIBLE);
        click(my.findViewById(R.id.iv_head));
        return next(main, PersonalCenterActivity.class);
    }

    @Test
    public void changesNicknameAndAvatar() throws Exception {
        PersonalCenterActivity pc = openPersonalCenter();
        assertEquals("飞鼠用户", ((TextView) pc.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals("13800000000", ((TextView) pc.findViewById(R.id.tv_mobile)).getText().toString());

        // An empty nickname is rejected with a toast. Only the following save sends a change.
        type(pc, R.id.et_nickname, "");
        click(pc.findViewById(R.id.tv_save));
        assertEquals("昵称不能为空", toast());
        type(pc, R.id.et_nickname, "老鼠");
        click(pc.findViewById(R.id.tv_save));
        // Saving is asynchronous, so the toast is read only after the current user holds the new
        // name.
        waitFor(() -> "老鼠".equals(MyApplication.getInstance().getCurrentUser().getNickname()));
        assertEquals("修改成功", toast());
        assertEquals("老鼠", server.state("users").get(0).get("nickname"));

        //拍照: 相机没留下照片
        click(pc.findViewById(R.id.rl_head));
        // The second click on rl_head at 91 expects this same PopupWindow to be shown again,
        // because its buttons are looked up through this instance.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.btn_take_photo));
        assertFalse(menu.isShowing());
        IntentForResult camera = shadowOf(pc).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // RESULT_OK with null data stands for a camera that kept no photo. The screen must answer
        // with the retry toast.
        shadowOf(pc).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("获取照片失败，请重试", toast());

        //相册: 选外部存储里的一张图片上传作头像
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/head.png");
        // The file must exist under external storage before the selector opens, since its grid is
        // asserted to hold exactly one item.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes the bytes decoded from the embedded Base64 text as the only picture on the
            // device.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        // Granted before the picker starts so the selector can list external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(pc.findViewById(R.id.rl_head));
        click(menu.getContentView().findViewById(R.id.btn_pick_photo));
        IntentForResult pick = shadowOf(pc).getNextStartedActivityForResult();
        // The request code is pinned here, and the same intent is handed back at 102.
        assertEquals(160, pick.requestCode);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick.intent).setup().get();
        // The selector's views are reached by position. Child 1 is the photo grid, and child 2 of
        // child 0 is the button that finishes with the selection, so reordering that layout breaks
        // these lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
        assertTrue(selector.isFinishing());
        // Returns the selector's own result code and intent to the personal center screen, as the
        // framework would after the selector finishes.
        shadowOf(pc).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The upload finishes asynchronously, and paths assigned by the server start with
        // "upload/".
        waitFor(() -> MyApplication.getInstance().getCurrentUser().getImg().getPath().startsWith("upload/"));
        Map<String, Object> upload = server.state("uploads").get(0);
        assertEquals("u1", upload.get("userId"));
        assertEquals(upload.get("id"), MyApplication.getInstance().getCurrentUser().getImg().getId());
        assertEquals(upload.get("path"), ((Map<?, ?>) server.state("users").get(0).get("img")).get("path"));
        assertEquals("修改成功", toast());
    }

    @Test
    public void changesPasswordWithSmsCode() throws Exception {
        PersonalCenterActivity pc = openPersonalCenter();
        click(pc.findViewById(R.id.rl_modify_pwd));
        ModifyPwdActivity modify = next(pc, ModifyPwdActivity.class);
        assertEquals("  13800000000", ((TextView) modify.findViewById(R.id.tv_phone)).getText().toString());

        View confirm = modify.findViewById(R.id.btn_confirm);
        click(confirm);
        assertEquals("验证码不能为空", toast());
        type(modify, R.id.et_code, "1");
        click(confirm);
        assertEquals("新密码不能为空", toast());
        // With just one password field filled, the same empty-password message is expected, so
        // both fields are required.
        type(modify, R.id.et_password, "abc123");
        click(confirm);
        assertEquals("新密码不能为空", toast());
        type(modify, R.id.et_password_2, "abc124");
        click(confirm);
        assertEquals("请确认两个密码一致", toast());

        TextView getCode = modify.findViewById(R.id.tv_get_code);
        click(getCode);
        // The first countdown tick is "59s"; the button stays unclickable while the countdown
        // runs.
        waitFor(() -> "59s后重发".equals(getCode.getText().toString()));
        assertEquals("短信发送成功", toast());
        assertFalse(getCode.isClickable());
        String code = server.getSmsCode("13800000000", "UPDATE_PASS");
        type(modify, R.id.et_password_2, "abc123");
        // The value always differs from the real code: "1001" if the code is "1000", otherwise
        // "1000".
        type(modify, R.id.et_code, code.equals("1000") ? "1001" : "1000");
        click(confirm);
        waitFor(() -> "验证码错误".equals(toast()));
        type(modify, R.id.et_code, code);
        click(confirm);
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("abc123", server.state("users").get(0).get("password"));
        // The server now accepts the new password and rejects the old one, checked with the same
        // login request the app sends.
        assertEquals(200, loginWith("abc123").getStatus());
        assertEquals("手机号或密码错误", loginWith("123456").getMessage());
    }

    private ResultResponse<User> loginWith(String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", "13800000000");
        map.put("password", password);
        map.put("type", "PASSWORD");
        return RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .login(RequestBodyUtil.constructParam("com.mouse.fly.login", map)).toBlocking().first();
    }
}

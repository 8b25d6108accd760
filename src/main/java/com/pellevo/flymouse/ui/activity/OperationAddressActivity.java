package com.pellevo.flymouse.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdato.xwlibrary.utils.CommonUtils;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.AddressItem;
import com.pellevo.flymouse.bean.Area;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//添加或编辑收货地址
public class OperationAddressActivity extends AppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_province)
    EditText etProvince;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    /**
     * Non-null means edit mode. Its id is then sent on save.
     */
    AddressItem addressItem;//编辑时传入的地址，添加时为空
    /**
     * Both are set only by picks made in this screen. In edit mode they start null, so city and
     * area stay locked until a province is picked again.
     */
    String provinceId, cityId;//本次选中的省、市

    @Override
    protected int initLayout() {
        return R.layout.activity_operation_address;
    }

    @Override
    protected void init() {
        addressItem = (AddressItem) getIntent().getSerializableExtra("addressItem");
        if (addressItem == null) {
            tvTitle.setText("添加地址");
        } else {
            tvTitle.setText("编辑地址");
            etContact.setText(addressItem.getContact());
            etMobile.setText(addressItem.getMobile());
            etProvince.setText(addressItem.getProvince());
            etCity.setText(addressItem.getCity());
            etArea.setText(addressItem.getArea());
            etAddress.setText(addressItem.getContactAddress());
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_save, R.id.et_province, R.id.et_city, R.id.et_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_province:
                // Parent "0" is how the province list is requested.
                chooseArea("0", etProvince);
                break;
            case R.id.et_city:
                // City and area depend on the id of the level above. Typing or prefilled text
                // alone is not enough.
                if (provinceId == null) {
                    ToastUtil.show("请先选择省份");
                    return;
                }
                chooseArea(provinceId, etCity);
                break;
            case R.id.et_area:
                if (cityId == null) {
                    ToastUtil.show("请先选择城市");
                    return;
                }
                chooseArea(cityId, etArea);
                break;
            case R.id.btn_save:
                saveAddress();
                break;
        }
    }

    // 取 parentId 下的省市区，在对话框中选择
    private void chooseArea(String parentId, final EditText et) {
        // One request per tap. The options are fetched fresh each time and are not cached.
        Map<String, Object> map = new HashMap<>();
        map.put("parentId", parentId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getAreas(RequestBodyUtil.constructParam("com.mouse.fly.area.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<Area>>>(new OnHttpCallBack<ResultResponse<List<Area>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Area>> resultResponse) {
                        final List<Area> areas = resultResponse.getData();
                        String[] names = new String[areas.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = areas.get(i).getName();
                        }
                        new AlertDialog.Builder(OperationAddressActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the name is shown and later saved. The id is kept just to
                                // fetch the next level.
                                et.setText(areas.get(which).getName());
                                // Picking a province clears the city and its id. Picking a
                                // province or a city clears the area. This keeps each lower level
                                // consistent with the level above it.
                                if (et == etProvince) {
                                    provinceId = areas.get(which).getId();
                                    cityId = null;
                                    etCity.setText("");
                                } else if (et == etCity) {
                                    cityId = areas.get(which).getId();
                                }
                                if (et != etArea) {
                                    etArea.setText("");
                                }
                            }
                        }).show();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    // 检查并保存地址
    private void saveAddress() {
        String contact = etContact.getText().toString();
        String mobile = etMobile.getText().toString();
        String province = etProvince.getText().toString();
        String city = etCity.getText().toString();
        String area = etArea.getText().toString();
        String contactAddress = etAddress.getText().toString();
        // Checks run in on-screen order and stop at the first failure, so only one message shows
        // at a time.
        if (TextUtils.isEmpty(contact)) {
            ToastUtil.show("联系人不能为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(mobile)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        // All three levels are required. The check uses the field text, not the ids.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            ToastUtil.show("请填写完整的省市区");
            return;
        }
        if (TextUtils.isEmpty(contactAddress)) {
            ToastUtil.show("详细地址不能为空");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // With an id this request edits the address. Without one it adds a new address. Both use
        // the same method name.
        if (addressItem != null) {
            map.put("id", addressItem.getId());
        }
        map.put("contact", contact);
        map.put("mobile", mobile);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("contactAddress", contactAddress);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .operateAddress(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.contact.edit", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show("保存成功");
                        // Lets the caller reload its address list. Nothing else is returned.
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

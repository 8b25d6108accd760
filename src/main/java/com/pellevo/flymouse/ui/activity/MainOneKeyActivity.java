/*
 * Collects contact details, a service address, a remark and an SMS code, then places either a
 * repair order or a recycle order. The intent extras isQuestionDetail and isRecycle pick the mode
 * in init: the product card is filled from a passed repair or recycle model, or the user picks a
 * model through ChoosePhoneModelActivity. Each edit of the address field starts an AMap POI
 * search, and the results fill its dropdown; picking one overwrites currentLon/currentLat, which
 * are also set from the app's area and from a device location. Submit checks login and then runs
 * one of three order methods; each validates the form and posts path, JSON data and token parts.
 * On success SubmitSuccessActivity opens under request 1001, and its OK result is passed back up
 * as this screen closes.
 */
package com.pellevo.flymouse.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.obdato.xwlibrary.utils.CommonUtils;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.RecycleOrderResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.SubmitModelRules;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.GDLocationUtil;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.LoginUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainOneKeyActivity extends AppActivity implements EasyPermissions.PermissionCallbacks, TextWatcher, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_repair_type)
    TextView tvRepairType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.ll_change_phone_model)
    LinearLayout llChangePhoneModel;
    @BindView(R.id.tv_phone_name)
    TextView tvPhoneName;
    @BindView(R.id.et_linkman)
    EditText etLinkman;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_woman)
    RadioButton rbWoman;
    @BindView(R.id.et_address_2)
    EditText et_address_2;
    @BindView(R.id.et_linkmanMobile)
    EditText etLinkmanMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_position_address)
    AutoCompleteTextView etPositionAddress;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_modify_address)
    TextView tvModifyAddress;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;

    /**
     * True when a product is passed in; it chooses between the product card and the model picker
     * and, with isRecycle, which submit method runs.
     */
    boolean isQuestionDetail = false;
    boolean isRecycle = false;
    /**
     * Set only in repair-detail mode from the "repair" extra; setRepairProductData and orderRepair
     * read it.
     */
    HotRepairResponse.HotRepair hotRepair;
    /**
     * Comes from the "mobileModel" extra in recycle-detail mode or from the picker result (request
     * 1000); oneKeyOrderRepair treats null as no model chosen yet.
     */
    MobileModel cellPhone;
    /**
     * Recycle-detail mode only; its details feed the card text and the "details" field of the
     * recycle order.
     */
    SubmitModelRules submitModelRules;
    CustomPopWindow mListPopWindow;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Reset to 0 by every doSearchQuery, so only the first page is ever asked for.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private String keyWord = "";// 要输入的poi搜索关键字

    /**
     * Seeded from the app's area in init, then replaced by a location result or a chosen POI;
     * whichever writes last is the value sent with the order.
     */
    double currentLon;
    double currentLat;

    /**
     * One Timer per successful SMS send; the previous one is cancelled before it is replaced, when
     * the count reaches 0, and in onDestroy.
     */
    private Timer timer;
    /**
     * When true, any positive tick restores the button instead of showing the countdown.
     */
    private boolean timecancel = false;
    /**
     * Created as a field of the activity, so it handles on the main thread the ticks the Timer
     * thread posts; msg.what carries the seconds left.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Positive values show the countdown and keep the button disabled. For example, the
            // first tick carries 60 and shows 60 seconds, and the 61st tick carries 0 and falls
            // through to the branch that re-enables it.
            if (msg.what > 0) {
                if (timecancel == true) {
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setClickable(true);
                } else {
                    tvGetCode.setText(msg.what + "s后重发");
                    tvGetCode.setClickable(false);
                }
            } else {
                // Zero marks the end of the countdown, so the timer is stopped here to end the
                // ticks.
                timer.cancel();
                tvGetCode.setText("获取验证码");
                tvGetCode.setClickable(true);
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_main_one_key;
    }

    @Override
    protected void init() {
        // The area coordinates are read first so an order still has coordinates if no location
        // result ever arrives.
        currentLon = MyApplication.getInstance().getArea().getLongitude();
        currentLat = MyApplication.getInstance().getArea().getLatitude();

        isQuestionDetail = getIntent().getBooleanExtra("isQuestionDetail", false);
        isRecycle = getIntent().getBooleanExtra("isRecycle", false);
        // Detail mode hides the model picker and fills the card from the extras; the agreement
        // label set here later decides which agreement page opens.
        if (isQuestionDetail) {
            llChangePhoneModel.setVisibility(View.GONE);
            if (!isRecycle) {
                tvTitle.setText("手机维修");
                tvAgreement.setText("《飞鼠快修维修服务协议》");
                hotRepair = (HotRepairResponse.HotRepair) getIntent().getSerializableExtra("repair");
                setRepairProductData();
            } else {
                tvTitle.setText("手机回收");
                tvAgreement.setText("《飞鼠快修回收服务协议》");
                cellPhone = (MobileModel) getIntent().getSerializableExtra("mobileModel");
                submitModelRules = (SubmitModelRules) getIntent().getSerializableExtra("submitModelRules");
                setRecycleProductData();
            }
            cardView.setVisibility(View.VISIBLE);
        } else {
            // One-key mode has no product yet; the user must pick a model, and the total is filled
            // only after the picker returns.
            llChangePhoneModel.setVisibility(View.VISIBLE);
            tvTitle.setText("一键下单");
            cardView.setVisibility(View.GONE);
            tvPhoneName.setText("未选择");
        }
        // Every text change, typed or set in code, starts a new POI search through onTextChanged.
        etPositionAddress.addTextChangedListener(this);
        // Offsets are in pixels and place the suggestion dropdown relative to the field.
        etPositionAddress.setDropDownHorizontalOffset(60);
        etPositionAddress.setDropDownVerticalOffset(35);
        etPositionAddress.setOnItemClickListener(this);
        // May ask for location permission first; the coordinates are updated only once a location
        // arrives.
        getLocation();
    }

    /**
     * Fills the card from the repair scheme; the same scheme price is shown both as the item price
     * and as the total.
     */
    private void setRepairProductData() {
        Glide.with(this).load(ImageUrlUtil.getImgUrl(hotRepair.getRepairHasScheme().getModel().getIconImg())).into(iv);
        tvProductName.setText(hotRepair.getRepairHasScheme().getModel().getName());
        tvRepairType.setText("维修方案:" + hotRepair.getRepairHasScheme().getScheme().getName());
        tvPrice.setText("¥" + MyApplication.getInstance().getDf().format(hotRepair.getRepairHasScheme().getPrice()));
        tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(hotRepair.getRepairHasScheme().getPrice()));
    }

    /**
     * Joins the rule details with "|" by appending a separator after each and then cutting the
     * last one. With rules A and B the string becomes "A|B|" and then "A|B"; an empty list leaves
     * the text empty after the label.
     */
    private void setRecycleProductData() {
        Glide.with(this).load(ImageUrlUtil.getImgUrl(cellPhone.getIconImg())).into(iv);
        tvProductName.setText(cellPhone.getName());
        String phoneInfo = "";
        if (submitModelRules.getDetails().size() > 0) {
            for (RecycleOrderResponse.Rule s : submitModelRules.getDetails()) {
                phoneInfo += s.getRuleDetail() + "|";
            }
            phoneInfo = phoneInfo.substring(0, phoneInfo.length() - 1);
        }
        tvRepairType.setText("基本信息:" + phoneInfo);
        // Recycle mode shows the model's max price, unlike the picker path, which shows getPrice.
        tvPrice.setText("¥" + MyApplication.getInstance().getDf().format(cellPhone.getMaxPrice()));
        tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(cellPhone.getMaxPrice()));
    }

    /**
     * Dispatches the bound clicks by view id; any id not listed in the switch does nothing.
     */
    @OnClick({R.id.iv_back, R.id.ll_change_phone_model,
            R.id.tv_modify_address,
            R.id.tv_submit,
            R.id.tv_agreement,
            R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_change_phone_model:
                Intent intent1 = new Intent(this, ChoosePhoneModelActivity.class);
                // isRepair is the inverse of isRecycle, so the picker lists models for the current
                // order kind; the choice comes back under request 1000.
                intent1.putExtra("isOnlyChoose", true);
                intent1.putExtra("isRepair", !isRecycle);
                startActivityForResult(intent1, 1000);
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_modify_address:
                // Opens the keyboard on the address field and moves the cursor to the end of any
                // existing text so the user can keep typing.
                CommonUtils.showSoftInputFromWindow(this, etPositionAddress);
                String content = etPositionAddress.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    etPositionAddress.setSelection(content.length());
                }
                break;
            case R.id.tv_agreement:
                // The choice keys off the label text set in init; any other label opens the repair
                // agreement.
                if (tvAgreement.getText().toString().equals("《飞鼠快修回收服务协议》")) {
                    WebViewActivity.goActivity(mActivity, "飞鼠快修回收服务协议", "https://203.0.113.10:5000/client/page/sys/agreement3");
                } else {
                    WebViewActivity.goActivity(mActivity, "飞鼠快修维修服务协议", "https://203.0.113.10:5000/client/page/sys/agreement2");
                }
                break;
            case R.id.tv_submit:
                // Nothing is submitted unless the login check passes. Recycle orders need detail
                // mode, and recycle without it does nothing, while repair orders go to orderRepair
                // or oneKeyOrderRepair by mode.
                if (LoginUtil.checkLoginStatusAnd2Login(this)) {
                    if (isRecycle) {
                        if (isQuestionDetail) {
                            orderRecycle();
                        }
                    } else {
                        if (isQuestionDetail) {
                            orderRepair();
                        } else {
                            oneKeyOrderRepair();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or success screen leaves the state as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // The chosen model replaces cellPhone, and the total shows its price.
                    cellPhone = (MobileModel) data.getSerializableExtra("mobileModel");
                    tvPhoneName.setText(cellPhone.getName());
                    tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(cellPhone.getPrice()));
                    break;
                case 1001:
                    // Passes the success screen's result data up to this screen's caller and
                    // closes, so the whole order flow ends together.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued ticks keeps the countdown from touching views
        // after the activity is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke replaces the keyword and starts a fresh search; older responses are
        // dropped in onPoiSearched because their query no longer matches.
        keyWord = String.valueOf(s);
        doSearchQuery();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Validates only that the trimmed number is present and 11 characters long. The SMS type tells
     * the server whether the code is for a recycle or a repair order.
     */
    private void getCode() {
        String phone = etLinkmanMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号不能为空");
        } else if (phone.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("type", isRecycle ? "RECOVER_ORDER" : "REPAIR_ORDER");
            // The request runs on a new thread and its callbacks run on the main thread, so the
            // success code may touch views and start the timer.
            RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                    .create(MyApiService.class)
                    .sendMsg(RequestBodyUtil.constructParam("com.mouse.fly.sendSms", map))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<User>>() {
                        @Override
                        public void onSuccessed(ResultResponse<User> resultResponse) {
                            ToastUtil.show("短信发送成功");
                            // Cancels any running countdown so two timers never post ticks at
                            // once.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                // Each task starts its own count at 60; the post-decrement sends
                                // 60 first, then 59, and so on down to 0.
                                int countdown = 60;

                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = countdown--;
                                    handler.sendMessage(msg);
                                }
                            };
                            // The first tick runs at once and then one runs each second, so the
                            // button shows 60 right after the send succeeds.
                            timer.schedule(timerTask, 0, 1000);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    }));
        }
    }

    /**
     * The agreement box is checked first. Then the fields are checked in a fixed order, and only
     * the first failing check's message is shown; the code and position address are used
     * untrimmed.
     */
    private void orderRepair() {
        if (!cb.isChecked()) {
            ToastUtil.show("请先阅读并同意《飞鼠快修维修服务协议》");
        } else {
            String code = etCode.getText().toString();
            String remark = etRemark.getText().toString().trim();
            String positionAddress = etPositionAddress.getText().toString();
            String linkmanAddress = et_address_2.getText().toString().trim();
            String linkman = etLinkman.getText().toString().trim();
            String linkmanMobile = etLinkmanMobile.getText().toString().trim();
            if (TextUtils.isEmpty(linkmanAddress) || TextUtils.isEmpty(linkman) || TextUtils.isEmpty(linkmanMobile)) {
                ToastUtil.show("请填写完整的联系人信息");
            } else if (TextUtils.isEmpty(positionAddress)) {
                ToastUtil.show("服务地址不能为空");
            } else if (TextUtils.isEmpty(remark)) {
                ToastUtil.show("备注信息不能为空");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
            } else if (linkmanMobile.length() != 11) {
                ToastUtil.show("请输入正确的手机号码");
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("randomCode", code);
                map.put("areaId", MyApplication.getInstance().getArea().getId());
                // Appends a title chosen by the man radio button, so the server gets the name with
                // its title in a single field.
                linkman = linkman + (rbMan.isChecked() ? "先生" : "女士");
                map.put("linkman", linkman);
                map.put("linkmanMobile", linkmanMobile);
                map.put("linkmanAddress", linkmanAddress);
                map.put("positionAddress", positionAddress);
                map.put("remark", remark);
                // Coordinates are sent as strings made by concatenation and take whatever
                // currentLon/currentLat hold at submit time.
                map.put("longitude", currentLon + "");
                map.put("latitude", currentLat + "");
                map.put("mobileModelId", hotRepair.getRepairHasScheme().getModel().getId());
                // The order carries a single scheme, given by the id of the passed repair scheme.
                List<Map<String, String>> schemeList = new ArrayList<>();
                Map<String, String> schemeMap = new HashMap<>();
                schemeMap.put("id", hotRepair.getRepairHasScheme().getId());
                schemeList.add(schemeMap);
                map.put("repairHasSchemes", schemeList);

                // The request is three parts: an operation path as plain text, the order map as
                // UTF-8 JSON, and the current user's token.
                Map<String, RequestBody> param = new HashMap<>();
                param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.auth.repair.order.edit"));
                param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
                param.put("token", RequestBody.create(MediaType.parse("text/plain"), MyApplication.getInstance().getCurrentUser().getToken()));

                RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                        .create(MyApiService.class)
                        .orderHotRepair(param)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                            @Override
                            public void onSuccessed(ResultResponse resultResponse) {
                                // The success screen gets the repair item and the mode flag; its
                                // OK result is handled under 1001 in onActivityResult.
                                Intent intent = new Intent(MainOneKeyActivity.this, SubmitSuccessActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("hotRepair", hotRepair);
                                intent.putExtras(bundle);
                                intent.putExtra("isRecycle", isRecycle);
                                startActivityForResult(intent, 1001);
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
     * Same flow as orderRepair, but the model comes from the picker and no scheme is sent, so a
     * model must be chosen first.
     */
    private void oneKeyOrderRepair() {
        if (cellPhone == null) {
            ToastUtil.show("请先选择机型");
        } else if (!cb.isChecked()) {
            ToastUtil.show("请先阅读并同意《飞鼠快修维修服务协议》");
        } else {
            String code = etCode.getText().toString();
            String remark = etRemark.getText().toString().trim();
            String positionAddress = etPositionAddress.getText().toString();
            String linkmanAddress = et_address_2.getText().toString().trim();
            String linkman = etLinkman.getText().toString().trim();
            String linkmanMobile = etLinkmanMobile.getText().toString().trim();
            if (TextUtils.isEmpty(linkmanAddress) || TextUtils.isEmpty(linkman) || TextUtils.isEmpty(linkmanMobile)) {
                ToastUtil.show("请填写完整的联系人信息");
            } else if (TextUtils.isEmpty(positionAddress)) {
                ToastUtil.show("服务地址不能为空");
            } else if (TextUtils.isEmpty(remark)) {
                ToastUtil.show("备注信息不能为空");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
            } else if (linkmanMobile.length() != 11) {
                ToastUtil.show("请输入正确的手机号码");
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("randomCode", code);
                map.put("areaId", MyApplication.getInstance().getArea().getId());
                linkman = linkman + (rbMan.isChecked() ? "先生" : "女士");
                map.put("linkman", linkman);
                map.put("linkmanMobile", linkmanMobile);
                map.put("linkmanAddress", linkmanAddress);
                map.put("positionAddress", positionAddress);
                map.put("remark", remark);
                map.put("longitude", currentLon + "");
                map.put("latitude", currentLat + "");
                map.put("mobileModelId", cellPhone.getId());
                // An empty list keeps the field present in the JSON while naming no scheme.
                map.put("repairHasSchemes", new ArrayList<>());

                Map<String, RequestBody> param = new HashMap<>();
                param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.auth.repair.order.edit"));
                param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
                param.put("token", RequestBody.create(MediaType.parse("text/plain"), MyApplication.getInstance().getCurrentUser().getToken()));

                RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                        .create(MyApiService.class)
                        .orderHotRepair(param)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                            @Override
                            public void onSuccessed(ResultResponse resultResponse) {
                                Intent intent = new Intent(MainOneKeyActivity.this, SubmitSuccessActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("cellPhone", cellPhone);
                                intent.putExtras(bundle);
                                intent.putExtra("isRecycle", isRecycle);
                                startActivityForResult(intent, 1001);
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
     * Same validation as the repair orders but with the recycle agreement message; it posts to the
     * recover path and sends the rule details.
     */
    private void orderRecycle() {
        if (!cb.isChecked()) {
            ToastUtil.show("请先阅读并同意《飞鼠快修回收服务协议》");
        } else {
            String code = etCode.getText().toString();
            String remark = etRemark.getText().toString().trim();
            String positionAddress = etPositionAddress.getText().toString();
            String linkmanAddress = et_address_2.getText().toString().trim();
            String linkman = etLinkman.getText().toString().trim();
            String linkmanMobile = etLinkmanMobile.getText().toString().trim();
            if (TextUtils.isEmpty(linkmanAddress) || TextUtils.isEmpty(linkman) || TextUtils.isEmpty(linkmanMobile)) {
                ToastUtil.show("请填写完整的联系人信息");
            } else if (TextUtils.isEmpty(positionAddress)) {
                ToastUtil.show("服务地址不能为空");
            } else if (TextUtils.isEmpty(remark)) {
                ToastUtil.show("备注信息不能为空");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
            } else if (linkmanMobile.length() != 11) {
                ToastUtil.show("请输入正确的手机号码");
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("randomCode", code);
                map.put("areaId", MyApplication.getInstance().getArea().getId());
                linkman = linkman + (rbMan.isChecked() ? "先生" : "女士");
                map.put("linkman", linkman);
                map.put("linkmanMobile", linkmanMobile);
                map.put("linkmanAddress", linkmanAddress);
                map.put("positionAddress", positionAddress);
                map.put("remark", remark);
                map.put("longitude", currentLon + "");
                map.put("latitude", currentLat + "");
                map.put("mobileModelId", cellPhone.getId());
                // The rule details shown on the card are sent as they are, so the card and the
                // order carry the same rules.
                map.put("details", submitModelRules.getDetails());

                Map<String, RequestBody> param = new HashMap<>();
                param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.auth.recover.order.edit"));
                param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
                param.put("token", RequestBody.create(MediaType.parse("text/plain"), MyApplication.getInstance().getCurrentUser().getToken()));

                RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                        .create(MyApiService.class)
                        .orderHotRecycle(param)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                            @Override
                            public void onSuccessed(ResultResponse resultResponse) {
                                Intent intent = new Intent(MainOneKeyActivity.this, SubmitSuccessActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("cellPhone", cellPhone);
                                // Both the model and its rules go to the success screen so it can
                                // show the recycle details.
                                bundle.putSerializable("submitModelRules", submitModelRules);
                                intent.putExtras(bundle);
                                intent.putExtra("isRecycle", isRecycle);
                                startActivityForResult(intent, 1001);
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
     * The annotation makes EasyPermissions call this again after request 123 is granted; without
     * permission it only asks and returns.
     */
    @AfterPermissionGranted(123)
    private void getLocation() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            GDLocationUtil.getCurrentLocation(new GDLocationUtil.MyLocationListener() {
                @Override
                public void result(AMapLocation location) {
                    Log.i("position", "result: " + location.getProvince() + location.getCity() + location.getDistrict());
                    // A location result overwrites the coordinates from the area or an earlier POI
                    // choice.
                    currentLat = location.getLatitude();
                    currentLon = location.getLongitude();
                }

                @Override
                public void failed(String msg) {
                    ToastUtil.show(msg);
                }
            });
        } else {
            EasyPermissions.requestPermissions(this, "需要启动定位权限，是否开启？", 123, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 123:
                // Starts the location request once the permission from getLocation is granted.
                getLocation();
                break;
        }
    }

    /**
     * Denial leaves the area or POI coordinates in place; no location is requested.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Builds a new query for page 0 with up to 50 items, an empty type and a fixed city. The query
     * field keeps it so onPoiSearched can tell which search a response belongs to.
     */
    protected void doSearchQuery() {
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", "成都");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Backing list of the suggestion adapter; it is cleared and refilled for each accepted
     * response.
     */
    ArrayList<Map<String, String>> currentData = new ArrayList<>();

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only successful responses for the latest query change the suggestions; failures and
        // stale responses leave the dropdown as it was.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    currentData.clear();
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // Its return value is discarded, so the suggested cities never reach the UI.
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键词相关的城市信息
                    for (PoiItem item : poiItems) {
                        LatLonPoint llp = item.getLatLonPoint();
                        double lon = llp.getLongitude();
                        double lat = llp.getLatitude();
                        String title = item.getTitle();
                        String text = item.getSnippet();
                        String provinceName = item.getProvinceName();
                        String cityName = item.getCityName();
                        String adName = item.getAdName();
                        Map<String, String> map = new HashMap<>();
                        // Each row keeps the snippet under "content" and the title under
                        // "address", plus coordinates and region names; onItemClick reads
                        // "content", "lon" and "lat".
                        map.put("content", text);
                        map.put("address", title);
                        map.put("lon", String.valueOf(lon));
                        map.put("lat", String.valueOf(lat));
                        map.put("provinceName", provinceName);
                        map.put("cityName", cityName);
                        map.put("adName", adName);
                        currentData.add(map);
                    }
                    // Keys map to views by position, so "address" (the title) goes into tv_content
                    // and "content" (the snippet) into tv_detailAddress.
                    SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), currentData, R.layout.item_poi_keyword_search,
                            new String[]{"address", "content"}, new int[]{R.id.tv_content, R.id.tv_detailAddress});
                    etPositionAddress.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows are the maps built in onPoiSearched, so the cast matches currentData's element
        // type.
        Map<String, String> item = (Map<String, String>) adapterView.getItemAtPosition(position);
        // Setting the text also fires onTextChanged, which starts one more search with the chosen
        // snippet as keyword.
        etPositionAddress.setText(item.get("content"));
        // The coordinates were stored as strings and are parsed back here, so the order uses the
        // chosen place's position.
        currentLon = Double.valueOf(item.get("lon"));
        currentLat = Double.valueOf(item.get("lat"));
        etPositionAddress.dismissDropDown();
    }
}

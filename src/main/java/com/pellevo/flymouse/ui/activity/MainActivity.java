/*
 * Runs the main tabbed screen. At start it fetches the area list, makes the first area current and
 * builds four fragments in a pager that cannot be swiped. If any areas came back, it then locates
 * the device and switches to the nearest area. The current area is held in the application object,
 * and the location label is re-read from it on resume. A location fix or failure, a denied
 * permission and an OK from the area picker each refresh the repair and recycle fragments. Other
 * results that carry data go to one of those fragments, chosen by an isRecycle extra.
 */
package com.pellevo.flymouse.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.obdato.xwlibrary.base.ActivityManager;
import com.obdato.xwlibrary.view.CustomViewPager;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Area;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.fragment.FastbatFragment;
import com.pellevo.flymouse.ui.fragment.MallFragment;
import com.pellevo.flymouse.ui.fragment.MyFragment;
import com.pellevo.flymouse.ui.fragment.RecycleFragment;
import com.pellevo.flymouse.ui.fragment.RepairFragment;
import com.pellevo.flymouse.util.GDLocationUtil;
import com.pellevo.flymouse.util.LoginUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends AppActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.iv_repair)
    ImageView ivRepair;
    @BindView(R.id.tv_repair)
    TextView tvRepair;
    @BindView(R.id.ll_repair)
    LinearLayout llRepair;
    @BindView(R.id.iv_mall)
    ImageView ivMall;
    @BindView(R.id.tv_mall)
    TextView tvMall;
    @BindView(R.id.ll_mall)
    LinearLayout llMall;
    @BindView(R.id.iv_recycle)
    ImageView ivRecycle;
    @BindView(R.id.tv_recycle)
    TextView tvRecycle;
    @BindView(R.id.ll_recycle)
    LinearLayout llRecycle;
    @BindView(R.id.iv_my)
    ImageView ivMy;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.ll_my)
    LinearLayout llMy;
    @BindView(R.id.iv_fastbat)
    ImageView ivFastbat;
    @BindView(R.id.tv_fastbat)
    TextView tvFastbat;
    @BindView(R.id.ll_fastbat)
    LinearLayout llFastbat;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Pager pages in tab order: repair 0, mall 1, recycle 2, my 3, matching the indices passed to
     * setCurrentItem in onViewClicked.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private RepairFragment repairFragment;
    private MallFragment mallFragment;
    private RecycleFragment recycleFragment;
    private MyFragment myFragment;
    private FastbatFragment fastbatFragment;
    /**
     * Areas from the server, kept for the nearest-area search; it stays empty when the request
     * fails or returns no areas, and then no search is run.
     */
    List<Area> areaList = new ArrayList<>();
    /**
     * Cleared after the first handled location fix, so later fixes reaching the same listener
     * neither re-pick the area nor refresh the fragments again.
     */
    boolean isNeedGetLocation = true;
    /**
     * Kept so that onDestroy can unsubscribe from the area request.
     */
    private Subscription areaSubscription;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // The pager and fragments are built only inside the area request's callback, which calls
        // initView on success, on an empty list and on failure alike.
        getAreas();
    }

    private void initView() {
        repairFragment = new RepairFragment();
        mallFragment = new MallFragment();
        recycleFragment = new RecycleFragment();
        myFragment = new MyFragment();
        mFragments.add(repairFragment);
        mFragments.add(mallFragment);
        mFragments.add(recycleFragment);
        mFragments.add(myFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // A limit of 5 is above the four pages, so every fragment stays alive once created; with
        // scrolling off, pages change only through the tab clicks.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setScroll(false);
        llFastbat.setSelected(true);
    }

    @OnClick({R.id.ll_repair, R.id.ll_mall, R.id.ll_recycle, R.id.ll_my, R.id.tv_location, R.id.iv_msg, R.id.ll_fastbat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_repair:
                // Each paged tab sets the pager page first and then restyles the tab bar; the
                // fastbat tab does neither.
                viewPager.setCurrentItem(0);
                updateTabShow(llRepair);
                break;
            case R.id.ll_mall:
                viewPager.setCurrentItem(1);
                updateTabShow(llMall);
                break;
            case R.id.ll_recycle:
                viewPager.setCurrentItem(2);
                updateTabShow(llRecycle);
                break;
            case R.id.ll_my:
                viewPager.setCurrentItem(3);
                updateTabShow(llMy);
                break;
            case R.id.ll_fastbat:
                break;
            case R.id.tv_location:
                // Request code 2000 lets onActivityResult recognise the area picker and refresh
                // both area-dependent fragments.
                Intent intent = new Intent(this, ChooseLocationActivity.class);
                startActivityForResult(intent, 2000);
                break;
            case R.id.iv_msg:
                if (LoginUtil.checkLoginStatusAnd2Login(this)) {
                    intent = new Intent(this, SystemMsgActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void updateTabShow(LinearLayout linearLayout) {
        // Only the four paged tabs are reset to their normal icon and colour before the chosen one
        // is highlighted, so a highlight left on the fastbat tab is not cleared here.
        int tabNormal = getResources().getColor(R.color.main_text_normal);
        int tabChecked = getResources().getColor(R.color.main_text_checked);
        ivRepair.setImageResource(R.mipmap.repair_normal);
        ivMall.setImageResource(R.mipmap.mall_normal);
        ivRecycle.setImageResource(R.mipmap.recycle_normal);
        ivMy.setImageResource(R.mipmap.my_normal);
        tvRepair.setTextColor(tabNormal);
        tvMall.setTextColor(tabNormal);
        tvRecycle.setTextColor(tabNormal);
        tvMy.setTextColor(tabNormal);
        // Besides the highlight, each case sets the title text and decides visibility: the
        // location label shows only for repair and fastbat, and the message icon shows for all but
        // mall and recycle.
        switch (linearLayout.getId()) {
            case R.id.ll_repair:
                ivRepair.setImageResource(R.mipmap.repair_checked);
                tvRepair.setTextColor(tabChecked);
                rlTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("维修");
                tvLocation.setVisibility(View.VISIBLE);
                ivMsg.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_mall:
                ivMall.setImageResource(R.mipmap.mall_checked);
                tvMall.setTextColor(tabChecked);
                rlTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("商城");
                tvLocation.setVisibility(View.GONE);
                ivMsg.setVisibility(View.GONE);
                break;
            case R.id.ll_recycle:
                ivRecycle.setImageResource(R.mipmap.recycle_checked);
                tvRecycle.setTextColor(tabChecked);
                rlTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("手机回收");
                tvLocation.setVisibility(View.GONE);
                ivMsg.setVisibility(View.GONE);
                break;
            case R.id.ll_my:
                ivMy.setImageResource(R.mipmap.my_checked);
                tvMy.setTextColor(tabChecked);
                rlTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("我的");
                tvLocation.setVisibility(View.GONE);
                ivMsg.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_fastbat:
                ivFastbat.setImageResource(R.mipmap.fastbat_checked);
                tvFastbat.setTextColor(tabChecked);
                rlTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("FASTBAT");
                tvLocation.setVisibility(View.VISIBLE);
                ivMsg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Serves pages straight from mFragments, so the page count and order follow that list and must
     * be filled before the adapter is set.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Builds a dialog from dialog_register_now. Its close icon dismisses it, and its register icon
     * opens the login screen without waiting for a result, then dismisses.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_now, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_register_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginActivityNew.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getAreas() {
        Map<String, Object> map = new HashMap<>();
        Map<String, RequestBody> param = new HashMap<>();
        // Asks for the area list with an empty JSON data map; as in the other requests, the path
        // part selects the server action.
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.area.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        areaSubscription = RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getAreas(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<Area>>>(new OnHttpCallBack<ResultResponse<List<Area>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Area>> resultResponse) {
                        // The first area becomes current before any location is known, so the
                        // label and fragments have an area even if locating later fails or is
                        // denied; locating is tried only when areas exist.
                        if (resultResponse.getData().size() > 0) {
                            areaList = resultResponse.getData();
                            MyApplication.getInstance().setArea(resultResponse.getData().get(0));
                            tvLocation.setText(resultResponse.getData().get(0).getName());
                            initView();
                            getLocation();
                        } else {
                            initView();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        initView();
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the application's area each time the screen returns, picking up a choice from
        // the area picker or from the nearest-area search.
        tvLocation.setText(MyApplication.getInstance().getArea().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the area callback from touching views or building fragments after
        // the screen is gone.
        areaSubscription.unsubscribe();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the area picker refreshes both area-dependent fragments. Any other result
        // that carries data is routed by its isRecycle extra, which defaults to false and so sends
        // it to the repair fragment.
        if (resultCode == RESULT_OK && requestCode == 2000) {
            repairFragment.refreshData();
            recycleFragment.refreshData();
        } else if (data != null) {
            boolean isRecycle = data.getBooleanExtra("isRecycle", false);
            if (!isRecycle) {
                repairFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                recycleFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * The annotation with code 123 lets EasyPermissions call this again after fine location is
     * granted; without that permission, the else branch requests it instead of locating.
     */
    @AfterPermissionGranted(123)
    private void getLocation() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showProgressDialog("定位中...");
            GDLocationUtil.getCurrentLocation(new GDLocationUtil.MyLocationListener() {
                @Override
                public void result(AMapLocation location) {
                    hideProgressDialog();
                    Log.i("position", "result: " + location.getProvince() + location.getCity() + location.getDistrict());
                    // Linear scan for the nearest area: the first area sets the starting distance
                    // and each closer one replaces it, so ties keep the earlier area; for example,
                    // distances of 12 km, 3 km and 5 km select the second area.
                    if (isNeedGetLocation) {
                        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                        double distance = 0;
                        for (int i = 0; i < areaList.size(); i++) {
                            if (i == 0) {
                                distance = getDistance(latLonPoint, new LatLonPoint(areaList.get(i).getLatitude(), areaList.get(i).getLongitude()));
                                MyApplication.getInstance().setArea(areaList.get(i));
                            } else {
                                double dis = getDistance(latLonPoint, new LatLonPoint(areaList.get(i).getLatitude(), areaList.get(i).getLongitude()));
                                if (dis < distance) {
                                    distance = dis;
                                    MyApplication.getInstance().setArea(areaList.get(i));
                                }
                            }
                        }
                        tvLocation.setText(MyApplication.getInstance().getArea().getName());
                        repairFragment.refreshData();
                        recycleFragment.refreshData();
                        isNeedGetLocation = false;
                    }
                }

                @Override
                public void failed(String msg) {
                    // On a location failure the fragments still refresh, using the first area set
                    // when the area list arrived.
                    hideProgressDialog();
                    repairFragment.refreshData();
                    recycleFragment.refreshData();
                }
            });
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要启动定位权限，是否开启？", 123, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * 地球半径，单位千米
     */
    private static final double EARTH_RADIUS = 6371.0;

    /**
     * 计算两个经纬度之间的直线距离
     *
     * @return 距离 ：米
     */
    public double getDistance(LatLonPoint start, LatLonPoint end) {
        //经纬度（角度）转弧度。弧度用作参数，以调用Math.cos和Math.sin
        double radiansAX = Math.PI / 180.0 * start.getLongitude(); // A经弧度
        double radiansBX = Math.PI / 180.0 * end.getLongitude(); // B经弧度
        double radiansAY = Math.PI / 180.0 * start.getLatitude(); // A纬弧度
        double radiansBY = Math.PI / 180.0 * end.getLatitude(); // B纬弧度

        // 公式中“cosβ1cosβ2cos（α1-α2）+sinβ1sinβ2”的部分，得到∠AOB的cos值
        double cos = Math.cos(radiansAY) * Math.cos(radiansBY) * Math.cos(radiansAX - radiansBX)
                + Math.sin(radiansAY) * Math.sin(radiansBY);
        // Spherical law of cosines: the arccos is the central angle in radians, times the radius
        // in km, times 1000 for metres. For example, two equator points one degree of longitude
        // apart give an angle of about 0.017453 rad, or about 111,195 m.
        double acos = Math.acos(cos); // 反余弦值
        return EARTH_RADIUS * acos * 1000; // 最终结果单位为米
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 123:
                // Calling getLocation again after the grant now passes its permission check and
                // starts locating.
                getLocation();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial no location is tried, so the fragments load with the first area taken from the
        // list.
        repairFragment.refreshData();
        recycleFragment.refreshData();
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Presses more than 2000 ms apart only show the hint and restart the window. A second
        // press within it calls ActivityManager.finishAllActivity instead of the default back
        // handling.
        if (secondTime - firstTime > 2000) {
            ToastUtil.show("再按一次退出程序");
            firstTime = secondTime;
        } else {
            ActivityManager.getInstance().finishAllActivity();
        }
    }
}

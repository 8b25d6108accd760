package com.pellevo.flymouse.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

//高德定位
public class GDLocationUtil {

    private static AMapLocationClient mLocationClient;

    private static MyLocationListener mListener;

    /**
     * Must run before getCurrentLocation, because that method uses mLocationClient.
     */
    public static void init(Context context) {
        mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位, 返回省市区
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means a valid fix. Any other code goes to failed with the SDK's
                // message.
                if (location.getErrorCode() == 0) {
                    // Results go only to the most recent listener. A second request before the fix
                    // replaces the first caller.
                    mListener.result(location);
                } else {
                    mListener.failed(location.getErrorInfo());
                }
            }
        });
    }

    //获取当前位置(单次定位)
    public static void getCurrentLocation(MyLocationListener listener) {
        // The listener is set before starting, so the callback always finds it.
        mListener = listener;
        mLocationClient.startLocation();
    }

    public interface MyLocationListener {
        void result(AMapLocation location);

        void failed(String msg);
    }
}

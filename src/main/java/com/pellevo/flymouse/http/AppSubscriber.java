/*
 * Connects RxJava results to an OnHttpCallBack. Transport failures reach onError, which turns them
 * into short messages for onFailed. Delivered responses reach onNext, which passes only status 200
 * to onSuccessed. An HTTP 401 goes to the login screen instead of the callback.
 */
package com.pellevo.flymouse.http;

import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ResultResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

//http请求回调
public class AppSubscriber<T extends ResultResponse> extends Subscriber<T> {


    //成功业务回调
    OnHttpCallBack callBack;

    /**
     * The bound ties the callback's type to this subscriber's result type, but the field is stored
     * raw.
     */
    public AppSubscriber(OnHttpCallBack<? extends T> callBack) {
        this.callBack = callBack;
    }


    /**
     * Left empty, so stream completion is never reported to the callback.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        //网络请求出现的问题
        if (e instanceof HttpException) {

            HttpException exception = (HttpException) e;
            // Unlisted codes, for example 403 or 502, fall through to the default generic message.
            switch (exception.code()) {
                case 404:
                case 500:
                    callBack.onFailed("服务器出错");
                    break;
                case 400:
                case 405:
                    callBack.onFailed("错误请求");
                    break;
                // A 401 sends the app to login through goLogin and never calls callBack, so the
                // caller gets neither onFailed nor onSuccessed.
                case 401://token 失效
                    MyApplication.getInstance().goLogin();
                    break;
                default:
                    callBack.onFailed("连接服务器失败，请稍后重试");
                    break;
            }
        } else if (e instanceof ConnectException) {
            callBack.onFailed("网络断开,请打开网络!");
        } else if (e instanceof SocketTimeoutException) {
            callBack.onFailed("网络连接超时!!");
        } else {
            // Any other error type gets the same generic text as unlisted HTTP codes.
            callBack.onFailed("连接服务器失败，请稍后重试");
        }


    }


    //返回码返回的问题最终调用这里
    @Override
    public void onNext(T tResultResponse) {
        // The response can arrive as delivered data yet carry a business failure. A status of,
        // say, 500 passes the server's message to onFailed, and the return keeps onSuccessed from
        // also firing.
        if (tResultResponse.getStatus() != 200) {
            callBack.onFailed(tResultResponse.getMessage());
            return;
        }
        callBack.onSuccessed(tResultResponse);
    }
}

/*
 * Uploads one local file as the multipart field upload to the upload endpoint. The URL is
 * BASE_ADDRESS plus upload, passed through HttpConstracts.address. The call sends a token header
 * and a 10-second timeout, and reports to the callback on the client's handler, either a parsed
 * ImageBean or a failure message.
 */
package com.pellevo.flymouse.http;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ImageBean;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

//上传单个文件带token
public class UploadFileUtil {


    //上传文件
    public static void uploadFile(Activity activity, String uploadFile, OnHttpCallBack<ImageBean> callBack){

        // A null or empty path returns at once without calling the callback, so the caller gets no
        // result at all.
        if (TextUtils.isEmpty(uploadFile)){
            return;
        }
        try {
            File file = new File(uploadFile);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setURLEncodingEnabled(false);
            client.addHeader("token", MyApplication.getInstance().getCurrentUser().getToken());
            client.addHeader("ContentType","multipart/form-data");
            RequestParams params = new RequestParams();
            // Attaching the file is what can throw FileNotFoundException. If it does, the catch
            // below reports it and no request is sent.
            params.put("upload", file);
            //连接时间10s
            client.setTimeout(10000);
            // The request is asynchronous, so uploadFile returns before either handler method
            // runs.
            client.post(HttpConstracts.address(HttpConstracts.BASE_ADDRESS+"upload"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Decodes the body with the platform default charset before it is parsed as
                    // JSON.
                    String string=new String(bytes);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                        // The status field is compared as text with 200. Any other value passes
                        // the server's message field to onFailed.
                        if(jsonObject.getString("status").equals("200")){
                           // The data object is turned back into a JSON string and parsed by Gson
                           // into an ImageBean.
                           ImageBean imageBean=  GsonUtil.fromJson(jsonObject.getJSONObject("data").toString(),ImageBean.class);
                           callBack.onSuccessed(imageBean);
                        } else {
                            callBack.onFailed(jsonObject.getString("message"));
                        }
                    }catch (Exception e){
                        // A malformed body or a missing status, message or data key lands here,
                        // and the exception text goes to onFailed.
                        callBack.onFailed(e.toString());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                   // Transport and HTTP failures report the throwable's text after an
                   // upload-failed prefix.
                   callBack.onFailed("上传失败:"+throwable.toString());
                }
            });
        } catch (FileNotFoundException e) {
            // Missing files get a fixed not-found message, and the stack trace is printed too.
            callBack.onFailed("文件未找到");
            e.printStackTrace();
        }
    }

}

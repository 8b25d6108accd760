/*
 * Builds the request parts that every MyApiService method takes. constructParam pairs a text path
 * part with a JSON data part and adds a text token part when a user is logged in.
 */
package com.pellevo.flymouse.http;

import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.User;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//retrofit 参数构造
public class RequestBodyUtil {

    //text/plain
    public static final String TEXT = "text/plain";
    //application/json;charset=utf-8
    public static final String JSON = "application/json;charset=utf-8";

    //构建普通的requestBody
    public static RequestBody creatTextRequestBody(String text) {
        // MediaType.parse(TEXT) gives a text/plain part, which Retrofit sends as a plain form
        // field.
        return RequestBody.create(MediaType.parse(TEXT), text);
    }


    //构建普通的json格式数据
    public static RequestBody creatJsonRequestBody(Map<String, Object> map) {
        // Chosen over the Object overload whenever the argument's static type is a Map<String,
        // Object>, as in constructParam. Both serialize through GsonUtil.
        return RequestBody.create(MediaType.parse(JSON), GsonUtil.ObjectToJson(map));
    }
    //构建普通的json格式数据  map,list
    public static RequestBody creatJsonRequestBody(Object obj) {
        // Takes any other object, such as a list or a bean, and serializes it to JSON the same
        // way.
        return RequestBody.create(MediaType.parse(JSON), GsonUtil.ObjectToJson(obj));
    }

    public static Map<String, RequestBody> constructParam(String path, Map<String, Object> data) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("path", RequestBodyUtil.creatTextRequestBody(path));
        // A null map is swapped for an empty one, so the data part is always sent.
        if (data == null) {
            data = new HashMap<>();
        }
        requestBodyMap.put("data", RequestBodyUtil.creatJsonRequestBody(data));
        // The token part is added only while getCurrentUser returns a user; requests made when
        // logged out carry just path and data.
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            requestBodyMap.put("token", RequestBodyUtil.creatTextRequestBody(user.getToken()));
        }


        return requestBodyMap;
    }


}

/*
 * Declares the Retrofit endpoints. Each method posts a multipart form to the same relative path,
 * work, so the operation is picked by the parts in the map rather than by URL.
 * RequestBodyUtil.constructParam builds that map as path, data and an optional token. Each call
 * returns an RxJava 1 Observable of ResultResponse, whose type argument names the payload. Methods
 * returning raw ResultResponse carry no typed payload. AppSubscriber takes these ResultResponse
 * results and routes them by status to an OnHttpCallBack.
 */
package com.pellevo.flymouse.http;

import com.pellevo.flymouse.bean.ActivityResponse;
import com.pellevo.flymouse.bean.AddressItem;
import com.pellevo.flymouse.bean.Area;
import com.pellevo.flymouse.bean.Brand;
import com.pellevo.flymouse.bean.BuyOrdersResponse;
import com.pellevo.flymouse.bean.CollectListResponse;
import com.pellevo.flymouse.bean.Express;
import com.pellevo.flymouse.bean.Group;
import com.pellevo.flymouse.bean.HotRecycleResponse;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.ImageBanner;
import com.pellevo.flymouse.bean.Label;
import com.pellevo.flymouse.bean.MallFloor;
import com.pellevo.flymouse.bean.MallType;
import com.pellevo.flymouse.bean.ModelRule;
import com.pellevo.flymouse.bean.MyCoupon;
import com.pellevo.flymouse.bean.OrderResult;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.bean.ProductCommentResponse;
import com.pellevo.flymouse.bean.ProductDetailResponse;
import com.pellevo.flymouse.bean.ProductOrderDetail;
import com.pellevo.flymouse.bean.ProductsResponse;
import com.pellevo.flymouse.bean.QuestionCommentResponse;
import com.pellevo.flymouse.bean.RecycleOrderDetail;
import com.pellevo.flymouse.bean.RecycleOrderResponse;
import com.pellevo.flymouse.bean.RepairOrder;
import com.pellevo.flymouse.bean.RepairOrderResponse;
import com.pellevo.flymouse.bean.RepairProduct;
import com.pellevo.flymouse.bean.RepairProductInfo;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.SchemeDetail;
import com.pellevo.flymouse.bean.ShopCarGood;
import com.pellevo.flymouse.bean.SystemInfo;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.util.pay.WXPayInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

//retrofit 的service接口
public interface MyApiService {

    //资讯banner 注：仅支持post 数据在form-data中
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<ImageBanner>>> getBanner(@PartMap Map<String, RequestBody> params);

    //获取系统基本信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<SystemInfo>> getSystemInfo(@PartMap Map<String, RequestBody> params);

    //登录
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<User>> login(@PartMap Map<String, RequestBody> params);

    //获取用户信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<User>> getUserInfo(@PartMap Map<String, RequestBody> params);

    //注册 忘记密码 发送验证码
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> sendMsg(@PartMap Map<String, RequestBody> params);

    //忘记密码
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> updatePwd(@PartMap Map<String, RequestBody> params);

    //修改个人信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> updateUserInfo(@PartMap Map<String, RequestBody> params);

    //获取用户地址
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<AddressItem>>> getAddresses(@PartMap Map<String, RequestBody> params);

    //添加、删除、修改用户地址
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> operateAddress(@PartMap Map<String, RequestBody> params);

    //地址（省 市 区）
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<Area>>> getAreas(@PartMap Map<String, RequestBody> params);

    //获取热门回收信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<HotRecycleResponse>> getHotRecycle(@PartMap Map<String, RequestBody> params);

    //获取热门回收商品详情规则信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<ModelRule>>> getHotRecycleModelRules(@PartMap Map<String, RequestBody> params);

    //获取热门维修信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<HotRepairResponse>> getHotRepair(@PartMap Map<String, RequestBody> params);

    //获取回收 维修订单信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<RecycleOrderResponse>> getRecycleOrders(@PartMap Map<String, RequestBody> params);

    /**
     * The repair-order list counterpart of getRecycleOrders above, and covered by that comment. It
     * uses the same work path, and its payload is typed as RepairOrderResponse.
     */
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<RepairOrderResponse>> getRepairOrders(@PartMap Map<String, RequestBody> params);

    //获取品牌信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<Brand>>> getBrands(@PartMap Map<String, RequestBody> params);

    //获取热门维修型号信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<RepairProduct>>> getRepairProducts(@PartMap Map<String, RequestBody> params);

    //获取维修型号信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<RepairProductInfo>> getRepairProductInfo(@PartMap Map<String, RequestBody> params);

    //获取商品组别信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<Group>>> getGroups(@PartMap Map<String, RequestBody> params);

    //获取维修标签
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<Label>>> getLabels(@PartMap Map<String, RequestBody> params);

    //获取维修方案
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<SchemeDetail>>> getRepairSchemes(@PartMap Map<String, RequestBody> params);

    //下热门回收订单
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> orderHotRecycle(@PartMap Map<String, RequestBody> params);

    //取消订单
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> cancelOrder(@PartMap Map<String, RequestBody> params);

    //确认上门回收
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> confirmRecycle(@PartMap Map<String, RequestBody> params);

    //删除订单
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> deleteOrder(@PartMap Map<String, RequestBody> params);

    //获取指定回收订单详情
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<RecycleOrderDetail>> getRecycleOrderDetail(@PartMap Map<String, RequestBody> params);

    //获取维修订单（未付款时）
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<RepairOrder>> getRepairOrderDetail(@PartMap Map<String, RequestBody> params);

    //热门维修下单
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> orderHotRepair(@PartMap Map<String, RequestBody> params);

    //获取商品分类
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<MallType>>>getMallGroups(@PartMap Map<String, RequestBody> params);

    //获取商品分类中的商品列表
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<ProductsResponse>>getProducts(@PartMap Map<String, RequestBody> params);

    //获取商品列表
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<Product>>>getInProducts(@PartMap Map<String, RequestBody> params);

    //get流量商城分组
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<MallFloor>>>getFloors(@PartMap Map<String, RequestBody> params);

    //获取微信支付信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<WXPayInfo>> getWXPayInfo(@PartMap Map<String, RequestBody> params);

    //制作拉取支付宝内容
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> getAliPayInfo(@PartMap Map<String, RequestBody> params);

    //余额付款
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> toPay(@PartMap Map<String, RequestBody> params);

    //获取可用的优惠券
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<MyCoupon>>> getUseAbleCoupons(@PartMap Map<String, RequestBody> params);

    //获取我的优惠券
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<MyCoupon>>> getMyCoupons(@PartMap Map<String, RequestBody> params);

    //保存反馈信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> feedback(@PartMap Map<String, RequestBody> params);
    //获取商品评论
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<ProductCommentResponse>>getProductComments(@PartMap Map<String, RequestBody> params);
    //获取精品回收评论
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<QuestionCommentResponse>>getQuestionComments(@PartMap Map<String, RequestBody> params);

    //回收订单评论
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse>submitComment(@PartMap Map<String, RequestBody> params);

    //添加商品到购物车
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse>add2ShopCar(@PartMap Map<String, RequestBody> params);

    //获取购物车商品信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<ShopCarGood>>>getShopCarGoods(@PartMap Map<String, RequestBody> params);

    //删除购物车商品
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse>deleteShopCart(@PartMap Map<String, RequestBody> params);

    //获取商品详情
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<ProductDetailResponse>>getProductDetail(@PartMap Map<String, RequestBody> params);

    //获取快递信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<Express>>getExpressInfo(@PartMap Map<String, RequestBody> params);

    //收藏商品
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> collectGoods(@PartMap Map<String, RequestBody> params);

    //获取我的收藏
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<CollectListResponse>> getMyCollect(@PartMap Map<String, RequestBody> params);

    ///获取首页banner下活动信息
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<List<ActivityResponse.Activity>>> getTopActivitys(@PartMap Map<String, RequestBody> params);
    ///获取活动（appchannel或者app 平台列表）
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<ActivityResponse>> getActivitys(@PartMap Map<String, RequestBody> params);

    //获取购买的订单列表
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<BuyOrdersResponse>> getBuyOrders(@PartMap Map<String, RequestBody> params);

    //商品订单删除
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse> deleteBuyOrder(@PartMap Map<String, RequestBody> params);

    //获取商品付款详情
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<ProductOrderDetail>> getPayProductOrderDetail(@PartMap Map<String, RequestBody> params);


    //创建订单
    @Multipart
    @POST("work")
    rx.Observable<ResultResponse<OrderResult>> createOrder(@PartMap Map<String, RequestBody> params);

}

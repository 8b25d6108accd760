// Stand-in for the FlyMouse backend server (the app's real server can't be had): JDK HttpsServer on loopback (key and certificate from javax.net.ssl.keyStore), state in memory, seeded from stubs/server/seed.json.
package com.pellevo.flymouse.stub;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * 飞鼠后台替身。
 * 接口: POST /client/work (multipart: path, data, token)，POST /client/upload (文件 upload，请求头 token)，
 * GET /client/page/... (网页)，GET /img/... 等图片 (占位 PNG)，GET /upload/... (上传的文件)，
 * GET /admin/{send,price,paid,ship}?id=.. (后台人员操作，见同名 Java 方法)，GET /admin/push?mobile=&title=&content= (极光推送给该手机号别名)。
 * 状态: state(集合名) 返回存放的记录 (JSON 对象即 Map)。种子集合: areas, regions, users, engineers, brands, models, repairGoods,
 * schemeDetails, hotRepairs, recoverModels, recoverRules, labels, sysInfo, banners, activities, coupons, groups,
 * products, goodsDetails, floors；运行中产生: myCoupons, addresses, carts, collects, repairOrders, recoverOrders,
 * goodsOrders, repairComments, recoverComments, goodsComments, feedbacks, uploads, calls (收到的每次调用: path, data)。用户的记录带 userId。
 */
public class BackendServer {

    interface Op {
        Object run(Req r);
    }

    //业务错误: status 与提示
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    //一次调用: data (对象或数组), 当前用户
    class Req {
        Map<String, Object> d = new HashMap<>();
        List<Object> arr = new ArrayList<>();
        Map<String, Object> user;
        String token;

        String s(String k) {
            Object v = d.get(k);
            return v == null ? null : str(v);
        }

        double n(String k, double def) {
            Object v = d.get(k);
            if (v == null || str(v).isEmpty()) return def;
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(str(v));
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list(String k) {
            Object v = d.get(k);
            return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
        }

        String uid() {
            if (user == null) throw new Fail(401, "请先登录");
            return str(user.get("id"));
        }
    }

    static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    static final String[] IMAGE_KEYS = {"img", "iconImg", "headImg", "attachment"};

    final Map<String, List<Map<String, Object>>> db = new LinkedHashMap<>();
    final Map<String, Op> ops = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();//token → userId
    final Map<String, String> smsCodes = new HashMap<>();//mobile|type → 验证码
    final Map<String, byte[]> files = new HashMap<>();//上传文件 path → 内容
    Map<String, Map<String, Object>> pages;
    final Random random = new Random();
    int seq;
    byte[] placeholder;
    HttpsServer http;

    public static BackendServer start(int port) throws Exception {
        BackendServer s = new BackendServer();
        s.http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("飞鼠后台替身已启动: " + s.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "https://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    //测试读取状态: 存放的记录本身
    public synchronized List<Map<String, Object>> state(String name) {
        return t(name);
    }

    public synchronized String getSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + "|" + type);
    }

    // ---------- 后台人员操作 (App 里没有界面) ----------

    //派工程师: 维修/回收订单 WAIT_SEND → SEND; engineerId 为空时派第一位
    public synchronized Map<String, Object> sendEngineer(String orderId, String engineerId) {
        Map<String, Object> o = order(orderId);
        need(o, "WAIT_SEND");
        Map<String, Object> e = engineerId == null ? t("engineers").get(0) : find("engineers", engineerId);
        if (e == null) throw new Fail(404, "工程师不存在");
        o.put("engineer", e);
        o.put("status", "SEND");
        return o;
    }

    //工程师报价: SEND → WAIT_PAY
    public synchronized Map<String, Object> setPrice(String orderId, double price, double payPrice) {
        Map<String, Object> o = order(orderId);
        need(o, "SEND");
        o.put("price", price);
        o.put("payPrice", payPrice);
        o.put("status", "WAIT_PAY");
        return o;
    }

    //支付平台回调: 维修订单 WAIT_PAY → WAIT_COMMENT (优惠券已用); 商品订单 NO_PAY → PAY
    public synchronized Map<String, Object> paid(String orderId, String payType) {
        Map<String, Object> o = order(orderId);
        if (payType == null) payType = o.containsKey("requestPayType") ? str(o.get("requestPayType")) : "WXPAY";
        if (t("goodsOrders").contains(o)) {
            need(o, "NO_PAY");
            o.put("status", "PAY");
        } else {
            if (!t("repairOrders").contains(o)) throw new Fail(400, "回收订单无需付款");
            need(o, "WAIT_PAY");
            Map<String, Object> mc = find("myCoupons", str(o.get("myCouponId")));
            if (mc != null) mc.put("status", "USED");
            o.put("status", "WAIT_COMMENT");
        }
        o.put("payType", payType);
        return o;
    }

    //发货: 商品订单 PAY → DISPATCHING, 生成物流轨迹
    public synchronized Map<String, Object> ship(String orderId, String logisticsName, String logisticCode) {
        Map<String, Object> o = order(orderId);
        need(o, "PAY");
        o.put("logisticsName", logisticsName == null ? "顺丰速运" : logisticsName);
        o.put("logisticCode", logisticCode == null ? String.valueOf(100000000000L + random.nextInt(999999999)) : logisticCode);
        List<Object> traces = new ArrayList<>();
        traces.add(m("acceptStation", "商家已发货，快递已揽收", "acceptTime", now()));
        traces.add(m("acceptStation", "快件已发出，正在运往收货地址", "acceptTime", now()));
        o.put("traces", traces);
        o.put("status", "DISPATCHING");
        return o;
    }

    Map<String, Object> order(String id) {
        for (String table : new String[]{"repairOrders", "recoverOrders", "goodsOrders"}) {
            for (Map<String, Object> o : t(table)) {
                if (str(o.get("id")).equals(id) || id.equals(o.get("code"))) return o;
            }
        }
        throw new Fail(404, "订单不存在");
    }

    void need(Map<String, Object> o, String... status) {
        if (!Arrays.asList(status).contains(str(o.get("status")))) throw new Fail(400, "订单状态不正确");
    }

    // ---------- 种子 ----------

    @SuppressWarnings("unchecked")
    BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/seed.json"));
        Map<String, Object> seed;
        try (InputStream is = in) {
            seed = gson.fromJson(new String(readAll(is), StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        images(seed);
        pages = (Map<String, Map<String, Object>>) seed.remove("pages");
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) db.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
        }
        for (Map<String, Object> b : t("brands")) t("models").addAll((List<Map<String, Object>>) b.get("mobileModels"));
        //维修方案在各机型上的价格: SchemeDetail id = 方案id-机型id
        for (Map<String, Object> g : t("repairGoods")) {
            for (Map<String, Object> sc : (List<Map<String, Object>>) g.remove("schemes")) {
                for (Map.Entry<String, Object> p : ((Map<String, Object>) sc.get("prices")).entrySet()) {
                    t("schemeDetails").add(m("id", sc.get("id") + "-" + p.getKey(), "goodsId", g.get("id"), "modelId", p.getKey(),
                            "price", p.getValue(), "scheme", m("name", sc.get("name"), "repairGoodsType", m("name", g.get("name")))));
                }
            }
        }
        db.put("hotRepairs", ids("schemeDetails", (List<Object>) (List<?>) db.get("hotRepairs")));
        db.put("recoverModels", ids("models", (List<Object>) (List<?>) db.get("recoverModels")));
        for (Map<String, Object> p : t("products")) {
            for (Map<String, Object> d : (List<Map<String, Object>>) p.get("detail")) {
                t("goodsDetails").add(m("id", d.get("id"), "goodsId", p.get("id"), "price", d.get("price"), "config", d.get("config")));
            }
        }
        for (Map<String, Object> u : t("users")) giveCoupons(u);
        routes();
    }

    List<Map<String, Object>> ids(String table, List<Object> ids) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Object id : ids) r.add(find(table, str(id)));
        return r;
    }

    //种子里的图片写成路径字符串, 转为 ImageBean {id, path}
    @SuppressWarnings("unchecked")
    void images(Object o) {
        if (o instanceof List) {
            for (Object x : (List<Object>) o) images(x);
        } else if (o instanceof Map) {
            Map<String, Object> mp = (Map<String, Object>) o;
            for (String k : IMAGE_KEYS) {
                if (mp.get(k) instanceof String) mp.put(k, imageBean((String) mp.get(k)));
            }
            if (mp.get("imgs") instanceof List) {
                List<Object> l = new ArrayList<>();
                for (Object x : (List<Object>) mp.get("imgs")) l.add(imageBean(str(x)));
                mp.put("imgs", l);
            }
            for (Object v : mp.values()) images(v);
        }
    }

    Map<String, Object> imageBean(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return m("id", name.replaceAll("\\.[^.]*$", ""), "path", path);
    }

    //每位用户领到全部优惠券模板各一张
    void giveCoupons(Map<String, Object> u) {
        for (Map<String, Object> c : t("coupons")) {
            t("myCoupons").add(m("id", id("mc"), "userId", u.get("id"), "couponId", c.get("id"), "status", "UNUSED", "coupon", c));
        }
    }

    // ---------- 接口 ----------

    @SuppressWarnings("unchecked")
    void routes() {
        // 登录 / 用户
        ops.put("com.mouse.fly.sendSms", r -> {
            String code = String.valueOf(1000 + random.nextInt(9000));
            smsCodes.put(r.s("mobile") + "|" + r.s("type"), code);
            System.out.println("[短信] " + r.s("mobile") + " " + r.s("type") + " 验证码：" + code);
            return null;
        });
        ops.put("com.mouse.fly.login", r -> {
            Map<String, Object> u = findBy("users", "mobile", r.s("mobile"));
            if ("SMS".equals(r.s("type"))) {
                checkCode(r.s("mobile"), "LOGIN", r.s("sms"));
                if (u == null) {
                    String mobile = r.s("mobile");
                    u = m("id", id("u"), "mobile", mobile, "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "createTime", now());
                    t("users").add(u);
                    giveCoupons(u);
                }
            } else if (u == null || u.get("password") == null || !u.get("password").equals(r.s("password"))) {
                throw new Fail(400, "手机号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, str(u.get("id")));
            return userInfo(u, token);
        });
        ops.put("com.mouse.fly.auth.myInfo", r -> userInfo(r.user, r.token));
        ops.put("com.mouse.fly.auth.user.update.password", r -> {
            checkCode(str(r.user.get("mobile")), "UPDATE_PASS", r.s("randomCode"));
            r.user.put("password", r.s("password"));
            return null;
        });
        ops.put("com.mouse.fly.auth.user.update.info", r -> {
            if (r.s("nickname") != null) r.user.put("nickname", r.s("nickname"));
            if (r.s("attachmentId") != null) r.user.put("img", upload(r.s("attachmentId")));
            return userInfo(r.user, r.token);
        });
        ops.put("com.mouse.fly.auth.user.idea.save", r -> {
            t("feedbacks").add(m("id", id("fb"), "userId", r.uid(), "type", r.s("type"), "content", r.s("content"), "createTime", now()));
            return null;
        });
        ops.put("com.mouse.fly.sys.info", r -> {
            Map<String, Object> info = findBy("sysInfo", "code", r.s("code"));
            if (info == null) throw new Fail(404, "没有该系统信息");
            return info;
        });

        // 地区 / 首页 / 活动
        //无 parentId: 服务地区; parentId ("0" 为省): 其下的省市区
        ops.put("com.mouse.fly.area.list", r -> r.s("parentId") == null ? t("areas") : filter(t("regions"), "parentId", r.s("parentId")));
        ops.put("com.mouse.fly.banner", r -> filter(t("banners"), "position", r.s("position")));
        ops.put("com.mouse.fly.activity.top", r -> filter(t("activities"), "top", true));
        ops.put("com.mouse.fly.activity.list", r -> {
            Map<String, Object> p = page(t("activities"), r);
            return m("next", p.get("next"), "activityList", p.get("result"));
        });

        // 维修
        ops.put("com.mouse.fly.repairGoods.list", r -> map(t("repairGoods"), g -> m("id", g.get("id"), "name", g.get("name"), "iconImg", g.get("iconImg"))));
        ops.put("com.mouse.fly.repair.goods.hot.list", r -> page(map(t("hotRepairs"), sd -> m("repairHasScheme", hasScheme(sd))), r));
        ops.put("com.mouse.fly.repairGoods.info", r -> {
            Map<String, Object> g = must("repairGoods", r.s("id"), "维修项目不存在");
            double min = filter(t("schemeDetails"), "goodsId", g.get("id")).stream().mapToDouble(sd -> num(sd.get("price"))).min().orElse(0);
            return m("id", g.get("id"), "title", g.get("title"), "subTitle", g.get("subTitle"), "minPrice", min, "payCount", g.get("payCount"), "imgs", g.get("imgs"));
        });
        ops.put("com.mouse.fly.repair.has.scheme.list", r -> map(filter(filter(t("schemeDetails"), "goodsId", r.s("goodsId")), "modelId", r.s("mobileModelId")),
                sd -> m("id", sd.get("id"), "price", sd.get("price"), "scheme", sd.get("scheme"))));
        ops.put("com.mouse.fly.auth.repair.order.edit", r -> {
            checkCode(r.s("linkmanMobile"), "REPAIR_ORDER", r.s("randomCode"));
            Map<String, Object> o = serviceOrder(r, "ro");
            List<Object> schemes = new ArrayList<>();
            double estimate = 0;
            for (Map<String, Object> x : r.list("repairHasSchemes")) {
                Map<String, Object> sd = must("schemeDetails", str(x.get("id")), "维修方案不存在");
                schemes.add(hasScheme(sd));
                estimate += num(sd.get("price"));
            }
            o.put("repairHasSchemes", schemes);
            o.put("estimatePrice", estimate);
            t("repairOrders").add(o);
            return null;
        });
        serviceOrderOps("repair", "repairOrders");
        //余额付款: 本应用的用户没有余额
        ops.put("com.mouse.fly.auth.repair.order.pay", r -> {
            need(mine("repairOrders", r.s("id"), r), "WAIT_PAY");
            throw new Fail(400, "余额不足");
        });
        ops.put("com.mouse.fly.auth.repair.order.wx.pay", r -> wxPayInfo(repairPayRequest(r, "WXPAY")));
        ops.put("com.mouse.fly.auth.repair.order.alipay", r -> aliPayInfo(repairPayRequest(r, "ALIPAY")));
        ops.put("com.mouse.fly.repair.order.comment.save", r -> serviceComment(r, "repairOrders", "repairOrderId", "repairComments"));
        ops.put("com.mouse.fly.label.list", r -> t("labels"));
        ops.put("com.mouse.fly.repair.order.comment.list", r -> questionComments(t("repairComments").stream()
                .filter(c -> ((List<Object>) c.get("repairGoodsIds")).contains(r.s("repairGoodsId"))).collect(Collectors.toList()), r));
        ops.put("com.mouse.fly.repair.order.comment.list2", r -> questionComments(filter(t("repairComments"), "engineerId", r.s("engineerId")), r));

        // 回收
        ops.put("com.mouse.fly.recover.list", r -> page(map(t("recoverModels"), md -> m("mobileModel", md)), r));
        ops.put("com.mouse.fly.recover.model.rule.list", r -> t("recoverRules"));
        ops.put("com.mouse.fly.auth.recover.order.edit", r -> {
            checkCode(r.s("linkmanMobile"), "RECOVER_ORDER", r.s("randomCode"));
            Map<String, Object> o = serviceOrder(r, "rc");
            double estimate = num(((Map<String, Object>) o.get("mobileModel")).get("maxPrice"));
            for (Map<String, Object> x : r.list("details")) estimate -= num(x.get("price"));
            o.put("details", r.list("details"));
            o.put("estimatePrice", estimate);
            t("recoverOrders").add(o);
            return null;
        });
        serviceOrderOps("recover", "recoverOrders");
        //完成回收
        ops.put("com.mouse.fly.auth.recover.order.pay", r -> {
            Map<String, Object> o = mine("recoverOrders", r.s("id"), r);
            need(o, "WAIT_PAY");
            o.put("status", "WAIT_COMMENT");
            return null;
        });
        ops.put("com.mouse.fly.recover.order.comment.save", r -> serviceComment(r, "recoverOrders", "recoverOrderId", "recoverComments"));

        // 优惠券
        ops.put("com.mouse.fly.auth.coupon.enable", r -> {
            double price = r.n("price", 0);
            String now = now();
            return myCoupons(r).stream().filter(mc -> {
                Map<String, Object> c = (Map<String, Object>) mc.get("coupon");
                return "UNUSED".equals(mc.get("status")) && c.get("scope").equals(r.s("scope")) && num(c.get("minPrice")) <= price
                        && str(c.get("startTime")).compareTo(now) <= 0;
            }).collect(Collectors.toList());
        });
        ops.put("com.mouse.fly.auth.coupon.list", r -> myCoupons(r));

        // 商城 / 商品
        ops.put("com.mouse.fly.shop.floor", r -> map(filter(t("floors"), "type", r.s("type")),
                f -> m("id", f.get("id"), "title", f.get("title"), "des", f.get("des"), "child", floorChild(f))));
        ops.put("com.mouse.fly.shop.floor.more", r -> floorChild(must("floors", r.s("id"), "楼层不存在")));
        ops.put("com.mouse.fly.goods.group.parent", r -> map(t("groups").stream().filter(g -> g.get("parentId") == null).collect(Collectors.toList()),
                g -> m("id", g.get("id"), "gorupName", g.get("gorupName"), "iconImg", g.get("iconImg"))));
        ops.put("com.mouse.fly.goods.group.list", r -> map(filter(t("groups"), "parentId", r.s("parentId")),
                g -> m("id", g.get("id"), "gorupName", g.get("gorupName"), "goods", map(filter(t("products"), "groupId", g.get("id")), p -> product(p, null)))));
        ops.put("com.mouse.fly.goods.list", r -> {
            String parentId = r.s("parentId"), title = r.s("title"), sort = r.s("sort");
            double min = r.n("min", 0), max = r.n("max", 0);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : t("products")) {
                Map<String, Object> g = find("groups", str(p.get("groupId")));
                double price = minPrice(p);
                if (parentId != null && (g == null || !parentId.equals(g.get("parentId")))) continue;
                if (title != null && !str(p.get("title")).contains(title)) continue;
                if (min > 0 && price < min || max > 0 && price > max) continue;
                l.add(p);
            }
            //价格排序: max = -2 从低到高, -1 从高到低
            if (max == -2) l.sort(Comparator.comparingDouble(this::minPrice));
            if (max == -1) l.sort(Comparator.comparingDouble(this::minPrice).reversed());
            if ("POPULARITY".equals(sort)) l.sort(Comparator.comparingDouble((Map<String, Object> p) -> num(p.get("sales"))).reversed());
            if ("EVALUATE".equals(sort)) l.sort(Comparator.comparingInt((Map<String, Object> p) -> filter(t("goodsComments"), "goodsId", p.get("id")).size()).reversed());
            return page(map(l, p -> product(p, null)), r);
        });
        ops.put("com.mouse.fly.goods.detail", r -> {
            Map<String, Object> p = must("products", r.s("id"), "商品不存在");
            Map<String, Object> goods = goodsBrief(p);
            goods.put("detail", map(filter(t("goodsDetails"), "goodsId", p.get("id")), sku -> goodsDetail(str(sku.get("id")), false)));
            List<Object> config = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) p.get("config")) {
                config.add(m("id", c.get("id"), "title", c.get("title"), "child", map((List<Map<String, Object>>) c.get("child"),
                        cc -> m("id", cc.get("id"), "title", cc.get("title"), "parentGroup", c.get("id")))));
            }
            boolean collect = r.user != null && collect(r.uid(), str(p.get("id"))) != null;
            return m("goods", goods, "config", config, "buyCount", p.get("sales"), "collect", collect);
        });
        ops.put("com.mouse.fly.goods.order.comment.query", r -> page(map(reversed(filter(t("goodsComments"), "goodsId", r.s("goodsId"))), c -> {
            Map<String, Object> u = find("users", str(c.get("userId")));
            return m("num", c.get("num"), "imgs", c.get("imgs"), "user", m("img", u.get("img"), "mobile", u.get("mobile"), "nickname", u.get("nickname")),
                    "createTime", c.get("createTime"), "content", c.get("content"), "goodsDetail", goodsDetail(str(c.get("goodsDetailId")), true));
        }), r));

        // 收藏
        ops.put("com.mouse.fly.auth.user.collect.add", r -> {
            must("products", r.s("goodsId"), "商品不存在");
            if (collect(r.uid(), r.s("goodsId")) == null) t("collects").add(m("id", id("cl"), "userId", r.uid(), "goodsId", r.s("goodsId")));
            return null;
        });
        ops.put("com.mouse.fly.auth.user.collect.delete", r -> {
            for (Object x : r.arr) t("collects").remove(collect(r.uid(), str(((Map<String, Object>) x).get("goodsId"))));
            return null;
        });
        ops.put("com.mouse.fly.auth.user.collect.query", r -> page(map(reversed(filter(t("collects"), "userId", r.uid())),
                c -> m("goods", goodsBrief(find("products", str(c.get("goodsId")))))), r));

        // 购物车
        ops.put("com.mouse.fly.auth.goods.cart.add", r -> {
            must("goodsDetails", r.s("goodsDetailId"), "商品规格不存在");
            Map<String, Object> line = filter(filter(t("carts"), "userId", r.uid()), "goodsDetailId", r.s("goodsDetailId")).stream().findFirst().orElse(null);
            int n = r.d.get("num") == null ? 1 : (int) num(r.d.get("num"));//选的数量, 没有则 1
            if (line == null) t("carts").add(m("id", id("ct"), "userId", r.uid(), "goodsDetailId", r.s("goodsDetailId"), "num", n));
            else line.put("num", (int) num(line.get("num")) + n);
            return null;
        });
        ops.put("com.mouse.fly.auth.goods.cart", r -> map(filter(t("carts"), "userId", r.uid()), line -> {
            Map<String, Object> gd = goodsDetail(str(line.get("goodsDetailId")), true);
            return m("id", line.get("id"), "num", line.get("num"), "goods", gd.get("goods"), "goodsDetail", gd);
        }));
        ops.put("com.mouse.fly.auth.goods.cart.delete", r -> {
            for (Object x : r.arr) {
                Map<String, Object> line = find("carts", str(((Map<String, Object>) x).get("id")));
                if (line != null && line.get("userId").equals(r.uid())) t("carts").remove(line);
            }
            return null;
        });

        // 收货地址
        ops.put("com.mouse.fly.auth.user.contact.list", r -> filter(t("addresses"), "userId", r.uid()));
        ops.put("com.mouse.fly.auth.user.contact.delete", r -> {
            t("addresses").remove(mine("addresses", r.s("id"), r));
            return null;
        });
        ops.put("com.mouse.fly.auth.user.contact.update.default", r -> {
            Map<String, Object> a = mine("addresses", r.s("id"), r);
            for (Map<String, Object> x : filter(t("addresses"), "userId", r.uid())) x.put("status", x == a ? "DEFAULT" : "GENERAL");
            return null;
        });
        ops.put("com.mouse.fly.auth.user.contact.edit", r -> {
            Map<String, Object> a;
            if (r.s("id") == null || r.s("id").isEmpty()) {
                a = m("id", id("ad"), "userId", r.uid(), "status", filter(t("addresses"), "userId", r.uid()).isEmpty() ? "DEFAULT" : "GENERAL");
                t("addresses").add(a);
            } else {
                a = mine("addresses", r.s("id"), r);
            }
            for (String k : new String[]{"contact", "mobile", "province", "city", "area", "contactAddress"}) a.put(k, r.s(k));
            return a;
        });

        // 商品订单
        ops.put("com.mouse.fly.auth.goods.order.create", r -> {
            String uid = r.uid();
            List<Object> lines = new ArrayList<>();
            double amount = 0;
            for (Map<String, Object> x : r.list("detail")) {
                Map<String, Object> sku = must("goodsDetails", str(x.get("goodsDetailId")), "商品规格不存在");
                int n = (int) num(x.get("num"));
                lines.add(m("goodsDetailId", sku.get("id"), "num", n, "price", sku.get("price")));
                amount += num(sku.get("price")) * n;
                Map<String, Object> p = find("products", str(sku.get("goodsId")));
                p.put("sales", (long) num(p.get("sales")) + n);
                t("carts").removeIf(c -> uid.equals(c.get("userId")) && sku.get("id").equals(c.get("goodsDetailId")));
            }
            Map<String, Object> o = m("id", id("go"), "code", orderNum("G"), "userId", uid, "status", "NO_PAY", "contact", r.s("contact"),
                    "mobile", r.s("mobile"), "contactAddress", r.s("contactAddress"), "inviteCode", r.s("inviteCode"), "remark", r.s("remark"),
                    "amount", amount, "detail", lines, "createTime", now());
            Map<String, Object> mc = myCoupon(r, r.s("couponId"), "SHOP");
            if (mc != null) {
                mc.put("status", "USED");
                o.put("coupon", mc.get("coupon"));
            }
            t("goodsOrders").add(o);
            return m("code", o.get("code"));
        });
        ops.put("com.mouse.fly.auth.goods.order.pay", r -> {
            Map<String, Object> o = filter(filter(t("goodsOrders"), "userId", r.uid()), "code", r.s("code")).stream().findFirst()
                    .orElseThrow(() -> new Fail(404, "订单不存在"));
            need(o, "NO_PAY");
            o.put("requestPayType", r.s("payType"));
            double pay = num(o.get("amount")) - (o.get("coupon") == null ? 0 : num(((Map<String, Object>) o.get("coupon")).get("price")));
            return "ALIPAY".equals(r.s("payType")) ? aliPayInfo(m("orderNum", o.get("code"), "amount", pay)) : wxPayInfo(m("orderNum", o.get("code"), "amount", pay));
        });
        ops.put("com.mouse.fly.auth.goods.order.list", r -> {
            String status = r.s("status");
            List<Map<String, Object>> l = reversed(filter(t("goodsOrders"), "userId", r.uid())).stream().filter(o -> !"CANCEL".equals(o.get("status"))
                    && (status == null || status.isEmpty() || o.get("status").equals(status) || "END".equals(status) && "COMPLETE".equals(o.get("status"))))
                    .collect(Collectors.toList());
            return page(map(l, this::goodsOrder), r);
        });
        ops.put("com.mouse.fly.auth.goods.order.detail", r -> goodsOrder(mine("goodsOrders", r.s("id"), r)));
        ops.put("com.mouse.fly.auth.goods.order.delete", r -> {
            Map<String, Object> o = mine("goodsOrders", r.s("id"), r);
            if ("CANCEL".equals(r.s("status"))) {
                need(o, "NO_PAY", "PAY");
                o.put("status", "CANCEL");
            } else {
                need(o, "END", "COMPLETE");
                t("goodsOrders").remove(o);
            }
            return null;
        });
        ops.put("com.mouse.fly.auth.goods.order.confirm", r -> {
            Map<String, Object> o = mine("goodsOrders", r.s("id"), r);
            need(o, "DISPATCHING");
            o.put("status", "END");
            return null;
        });
        ops.put("com.mouse.fly.auth.goods.order.comment.add", r -> {
            Map<String, Object> o = mine("goodsOrders", r.s("orderId"), r);
            need(o, "END");
            String gdId = r.s("goodsDetailId") != null ? r.s("goodsDetailId") : str(((List<Map<String, Object>>) o.get("detail")).get(0).get("goodsDetailId"));
            List<Object> imgs = new ArrayList<>();
            for (Map<String, Object> x : r.list("imgs")) imgs.add(upload(str(x.get("attachmentId"))));
            t("goodsComments").add(m("id", id("gc"), "orderId", o.get("id"), "userId", r.uid(), "goodsId", find("goodsDetails", gdId).get("goodsId"),
                    "goodsDetailId", gdId, "num", (int) r.n("num", 0), "content", r.s("content"), "imgs", imgs, "createTime", now()));
            o.put("status", "COMPLETE");
            return null;
        });
        ops.put("com.mouse.fly.auth.order.logistics", r -> {
            Map<String, Object> o = r.s("id") == null ? null : find("goodsOrders", r.s("id"));
            if (o == null || o.get("traces") == null) return m("success", false, "state", "0", "reason", "暂无物流信息", "traces", new ArrayList<>());
            return m("success", true, "state", "2", "logisticCode", o.get("logisticCode"), "traces", o.get("traces"));
        });

        ops.put("com.mouse.fly.brand.list", r -> t("brands"));
    }

    // ---------- 接口用到的小工具 ----------

    Map<String, Object> userInfo(Map<String, Object> u, String token) {
        return m("id", u.get("id"), "token", token, "mobile", u.get("mobile"), "nickname", u.get("nickname"), "img", u.get("img"), "createTime", u.get("createTime"));
    }

    void checkCode(String mobile, String type, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile + "|" + type))) throw new Fail(400, "验证码错误");
    }

    Map<String, Object> upload(String id) {
        Map<String, Object> up = must("uploads", id, "图片不存在");
        return m("id", up.get("id"), "path", up.get("path"));
    }

    Map<String, Object> hasScheme(Map<String, Object> sd) {
        return m("id", sd.get("id"), "model", find("models", str(sd.get("modelId"))), "price", sd.get("price"), "scheme", sd.get("scheme"));
    }

    //维修/回收下单的公共部分
    Map<String, Object> serviceOrder(Req r, String prefix) {
        Map<String, Object> o = m("id", id(prefix), "userId", r.uid(), "orderNum", orderNum(prefix.equals("ro") ? "R" : "H"), "status", "WAIT_SEND",
                "mobileModel", must("models", r.s("mobileModelId"), "机型不存在"), "createTime", System.currentTimeMillis());
        for (String k : new String[]{"areaId", "linkman", "linkmanMobile", "linkmanAddress", "positionAddress", "remark", "longitude", "latitude"}) o.put(k, r.s(k));
        return o;
    }

    //维修/回收订单的列表、详情、取消、删除
    void serviceOrderOps(String kind, String table) {
        String p = "com.mouse.fly.auth." + kind + ".order.";
        ops.put(p + "list", r -> {
            String status = r.s("status");
            return page(reversed(filter(t(table), "userId", r.uid())).stream().filter(o -> !"CANCEL".equals(o.get("status"))
                    && (status == null || status.isEmpty() || o.get("status").equals(status) || "COMPLETE".equals(status) && "WAIT_COMMENT".equals(o.get("status"))))
                    .collect(Collectors.toList()), r);
        });
        ops.put(p + "info", r -> mine(table, r.s("id"), r));
        ops.put(p + "cancel", r -> {
            Map<String, Object> o = mine(table, r.s("id"), r);
            need(o, "WAIT_SEND");
            o.put("status", "CANCEL");
            return null;
        });
        ops.put(p + "delete", r -> {
            Map<String, Object> o = mine(table, r.s("id"), r);
            need(o, "COMPLETE");
            t(table).remove(o);
            return null;
        });
    }

    //维修订单取支付参数: 记下所选优惠券, 付款结果由支付平台回调 (paid) 通知
    @SuppressWarnings("unchecked")
    Map<String, Object> repairPayRequest(Req r, String payType) {
        Map<String, Object> o = mine("repairOrders", r.s("id"), r);
        need(o, "WAIT_PAY");
        Map<String, Object> mc = myCoupon(r, r.s("couponId"), "REPAIR");
        o.put("myCouponId", mc == null ? null : mc.get("id"));
        o.put("requestPayType", payType);
        double pay = num(o.get("payPrice")) - (mc == null ? 0 : num(((Map<String, Object>) mc.get("coupon")).get("price")));
        return m("orderNum", o.get("orderNum"), "amount", pay);
    }

    Map<String, Object> wxPayInfo(Map<String, Object> pay) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The app id, partner id and sign are made up. The sign is a Java hash of the nonce and
        // the map text, not the MD5 or HMAC-SHA256 signature over the sorted parameters that
        // WeChat Pay checks.
        return m("appid", "wx_flymouse", "partnerid", "flymouse", "prepayid", "wx" + pay.get("orderNum"), "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((nonce + pay).hashCode()).toUpperCase());
    }

    String aliPayInfo(Map<String, Object> pay) {
        // The order string has no sign or sign_type parameter, both of which an Alipay app payment
        // string carries.
        return "app_id=flymouse&method=alipay.trade.app.pay&out_trade_no=" + pay.get("orderNum") + "&total_amount=" + String.format("%.2f", num(pay.get("amount")))
                + "&subject=飞鼠快修&timestamp=" + now();
    }

    //维修/回收评价: WAIT_COMMENT → COMPLETE, 保存评价
    @SuppressWarnings("unchecked")
    Object serviceComment(Req r, String table, String idKey, String comments) {
        Map<String, Object> o = mine(table, r.s(idKey), r);
        need(o, "WAIT_COMMENT");
        List<Object> goodsIds = new ArrayList<>(), names = new ArrayList<>();
        for (Map<String, Object> hs : (List<Map<String, Object>>) o.getOrDefault("repairHasSchemes", new ArrayList<>())) {
            goodsIds.add(find("schemeDetails", str(hs.get("id"))).get("goodsId"));
            names.add(((Map<String, Object>) hs.get("scheme")).get("name"));
        }
        Map<String, Object> engineer = (Map<String, Object>) o.get("engineer");
        t(comments).add(m("id", id("cm"), "orderId", o.get("id"), "userId", r.uid(), "repairGoodsIds", goodsIds, "engineerId", engineer == null ? null : engineer.get("id"),
                "starLevel", (int) r.n("starLevel", 0), "content", r.s("content"), "scheme", names.stream().map(String::valueOf).collect(Collectors.joining("、")),
                "labels", map(r.list("labels"), l -> find("labels", str(l.get("id")))), "createTime", now()));
        o.put("status", "COMPLETE");
        return null;
    }

    Map<String, Object> questionComments(List<Map<String, Object>> l, Req r) {
        Map<String, Object> p = page(map(reversed(l), c -> {
            Map<String, Object> u = find("users", str(c.get("userId")));
            return m("viewType", 2, "starLevel", c.get("starLevel"), "content", c.get("content"), "scheme", c.get("scheme"), "labels", c.get("labels"),
                    "user", m("img", u.get("img"), "mobile", u.get("mobile"), "nickname", u.get("nickname"), "createTime", c.get("createTime")));
        }), r);
        p.put("count", l.size());
        return p;
    }

    //用户的优惠券, 过期的标为 OVERDUE
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> myCoupons(Req r) {
        List<Map<String, Object>> l = filter(t("myCoupons"), "userId", r.uid());
        for (Map<String, Object> mc : l) {
            if ("UNUSED".equals(mc.get("status")) && str(((Map<String, Object>) mc.get("coupon")).get("endTime")).compareTo(now()) < 0) mc.put("status", "OVERDUE");
        }
        return l;
    }

    //按 MyCoupon.id 或 couponId 找用户未用的券 (App 各处送的 couponId 不一)
    @SuppressWarnings("unchecked")
    Map<String, Object> myCoupon(Req r, String couponId, String scope) {
        if (couponId == null || couponId.isEmpty()) return null;
        for (Map<String, Object> mc : myCoupons(r)) {
            if ((couponId.equals(mc.get("id")) || couponId.equals(mc.get("couponId"))) && "UNUSED".equals(mc.get("status"))
                    && scope.equals(((Map<String, Object>) mc.get("coupon")).get("scope"))) return mc;
        }
        throw new Fail(400, "优惠券不可用");
    }

    @SuppressWarnings("unchecked")
    double minPrice(Map<String, Object> p) {
        return ((List<Map<String, Object>>) p.get("detail")).stream().mapToDouble(d -> num(d.get("price"))).min().orElse(0);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> product(Map<String, Object> p, Object img) {
        List<Object> imgs = (List<Object>) p.get("imgs");
        //商品列表 (goods.list, 分组) 给 id/imgs, 楼层给 goodsId/img
        return img == null ? m("id", p.get("id"), "title", p.get("title"), "des", p.get("des"), "imgs", imgs, "minPrice", minPrice(p))
                : m("goodsId", p.get("id"), "title", p.get("title"), "des", p.get("des"), "img", img, "minPrice", minPrice(p));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> floorChild(Map<String, Object> f) {
        return map((List<Map<String, Object>>) f.get("child"), c -> {
            Map<String, Object> p = find("products", str(c.get("goodsId")));
            return product(p, c.get("img") != null ? c.get("img") : ((List<Object>) p.get("imgs")).get(0));
        });
    }

    Map<String, Object> goodsBrief(Map<String, Object> p) {
        return m("id", p.get("id"), "title", p.get("title"), "sortTitle", p.get("sortTitle"), "imgs", p.get("imgs"), "minPrice", minPrice(p));
    }

    //商品规格 (DetailConfig / GoodsDetail): 所选配置项 ChildConfig 带 parentGroup
    @SuppressWarnings("unchecked")
    Map<String, Object> goodsDetail(String id, boolean withGoods) {
        Map<String, Object> sku = find("goodsDetails", id), p = find("products", str(sku.get("goodsId")));
        List<Object> config = new ArrayList<>();
        for (Object ccId : (List<Object>) sku.get("config")) {
            for (Map<String, Object> c : (List<Map<String, Object>>) p.get("config")) {
                for (Map<String, Object> cc : (List<Map<String, Object>>) c.get("child")) {
                    if (cc.get("id").equals(ccId)) config.add(m("id", cc.get("id"), "title", cc.get("title"), "parentGroup", c.get("id")));
                }
            }
        }
        Map<String, Object> gd = m("id", sku.get("id"), "price", sku.get("price"), "config", config);
        if (withGoods) gd.put("goods", goodsBrief(p));
        return gd;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> goodsOrder(Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<>(o);
        r.put("detail", map((List<Map<String, Object>>) o.get("detail"), l -> m("num", l.get("num"), "price", l.get("price"), "goodsDetail", goodsDetail(str(l.get("goodsDetailId")), true))));
        return r;
    }

    Map<String, Object> collect(String uid, String goodsId) {
        return filter(filter(t("collects"), "userId", uid), "goodsId", goodsId).stream().findFirst().orElse(null);
    }

    //当前用户自己的记录
    Map<String, Object> mine(String table, String id, Req r) {
        Map<String, Object> x = find(table, id);
        if (x == null || !x.get("userId").equals(r.uid())) throw new Fail(404, table.endsWith("Orders") ? "订单不存在" : "记录不存在");
        return x;
    }

    // ---------- 通用 ----------

    List<Map<String, Object>> t(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String table, String id) {
        return findBy(table, "id", id);
    }

    Map<String, Object> findBy(String table, String key, Object value) {
        for (Map<String, Object> x : t(table)) {
            if (value != null && value.equals(x.get(key))) return x;
        }
        return null;
    }

    Map<String, Object> must(String table, String id, String message) {
        Map<String, Object> x = find(table, id);
        if (x == null) throw new Fail(404, message);
        return x;
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> l, String key, Object value) {
        return l.stream().filter(x -> value != null && value.equals(x.get(key))).collect(Collectors.toList());
    }

    static List<Map<String, Object>> map(List<Map<String, Object>> l, java.util.function.Function<Map<String, Object>, Map<String, Object>> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    static List<Map<String, Object>> reversed(List<Map<String, Object>> l) {
        List<Map<String, Object>> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    //分页: page 从 1 起, num 默认 10 → {next, result}
    static Map<String, Object> page(List<Map<String, Object>> all, Req r) {
        int page = Math.max(1, (int) r.n("page", 1)), num = (int) r.n("num", 10);
        int from = Math.min(all.size(), (page - 1) * num), to = Math.min(all.size(), from + num);
        return m("next", to < all.size(), "result", new ArrayList<>(all.subList(from, to)));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static double num(Object o) {
        return o == null ? 0 : o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o));
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    String orderNum(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------- HTTP ----------

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/client/work")) {
                work(ex);
            } else if (path.equals("/client/upload")) {
                upload(ex);
            } else if (path.startsWith("/client/page/")) {
                page(ex, path.substring("/client/page/".length()));
            } else if (path.startsWith("/admin/")) {
                admin(ex, path.substring("/admin/".length()));
            } else {
                file(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", "服务器出错".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    void work(HttpExchange ex) throws IOException {
        Map<String, Object[]> parts = parts(ex);
        String path = text(parts, "path"), data = text(parts, "data");
        Req r = new Req();
        Object d = gson.fromJson(data == null || data.isEmpty() ? "{}" : data, Object.class);
        if (d instanceof Map) r.d = (Map<String, Object>) d;
        if (d instanceof List) r.arr = (List<Object>) d;
        r.token = text(parts, "token");
        Map<String, Object> reply;
        synchronized (this) {
            r.user = r.token == null ? null : find("users", tokens.get(r.token));
            t("calls").add(m("path", path, "data", d));//收到的调用 (测试查看 App 发了什么)
            Op op = ops.get(path);
            if (op == null) {
                reply = m("status", 404, "message", "接口不存在：" + path);
            } else if (path.contains(".auth.") && r.user == null) {
                reply = m("status", 401, "message", "请先登录");
            } else {
                reply = call(op, r);
            }
        }
        json(ex, (int) num(reply.get("status")) == 401 ? 401 : 200, reply);
    }

    Map<String, Object> call(Op op, Req r) {
        try {
            return m("status", 200, "message", "成功", "data", op.run(r));
        } catch (Fail f) {
            return m("status", f.status, "message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return m("status", 500, "message", "服务器出错");
        }
    }

    void upload(HttpExchange ex) throws IOException {
        Object[] file = parts(ex).get("upload");
        Map<String, Object> reply;
        if (file == null) {
            reply = m("status", 400, "message", "没有上传文件");
        } else {
            synchronized (this) {
                String id = id("up"), name = file[0] == null ? "" : (String) file[0];
                String path = "upload/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                files.put(path, (byte[]) file[1]);
                Map<String, Object> user = find("users", tokens.get(ex.getRequestHeaders().getFirst("token")));
                t("uploads").add(m("id", id, "path", path, "userId", user == null ? null : user.get("id")));
                reply = m("status", 200, "message", "成功", "data", m("id", id, "path", path));
            }
        }
        json(ex, 200, reply);
    }

    //后台人员操作: /admin/send?id=&engineerId=, /admin/price?id=&price=&payPrice=, /admin/paid?id=&payType=, /admin/ship?id=&logisticsName=&logisticCode=
    void admin(HttpExchange ex, String op) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String id = q.getOrDefault("id", "");
        Map<String, Object> reply = call(r -> {
            switch (op) {
                case "send": return sendEngineer(id, q.get("engineerId"));
                case "price": return setPrice(id, num(q.get("price")), num(q.getOrDefault("payPrice", q.get("price"))));
                case "paid": return paid(id, q.get("payType"));
                case "ship": return ship(id, q.get("logisticsName"), q.get("logisticCode"));
                //推送: 同一进程里运行的应用 (别名为该手机号) 收到一条自定义消息
                case "push": return JPushInterface.pushMessage(q.get("mobile"), q.get("title"), q.get("content"));
                default: throw new Fail(404, "没有该操作：" + op);
            }
        }, new Req());
        json(ex, 200, reply);
    }

    @SuppressWarnings("unchecked")
    synchronized void page(HttpExchange ex, String page) throws IOException {
        String[] p = page.split("/", 2);
        String title = null, body = "";
        Map<String, Object> x = p.length < 2 ? null : p[0].equals("sys") ? pages.get(p[1]) : p[0].equals("banner") ? find("banners", p[1])
                : p[0].equals("activity") ? find("activities", p[1]) : p[0].equals("repairGoods") ? find("repairGoods", p[1])
                : p[0].equals("goods") ? find("goodsDetails", p[1]) : null;
        if (x != null && p[0].equals("goods")) {
            Map<String, Object> gd = goodsDetail(p[1], true), goods = (Map<String, Object>) gd.get("goods");
            title = str(goods.get("title"));
            body = goods.get("sortTitle") + "<br>规格：" + ((List<Map<String, Object>>) gd.get("config")).stream().map(c -> str(c.get("title"))).collect(Collectors.joining(" "))
                    + "<br>价格：¥" + str(gd.get("price"));
        } else if (x != null && p[0].equals("repairGoods")) {
            title = str(x.get("title"));
            body = x.get("subTitle") + filter(t("schemeDetails"), "goodsId", x.get("id")).stream()
                    .map(sd -> "<br>" + ((Map<String, Object>) sd.get("scheme")).get("name") + "（" + find("models", str(sd.get("modelId"))).get("name") + "）：¥" + str(sd.get("price")))
                    .collect(Collectors.joining());
        } else if (x != null) {
            title = str(x.get("title"));
            body = x.get("content") == null ? title : str(x.get("content"));
        }
        if (title == null) {
            send(ex, 404, "text/html;charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    //上传的文件原样返回; 其他图片路径给一张空白占位图
    void file(HttpExchange ex, String path) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(path);
        }
        if (b != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, b);
        } else if (path.matches("(?i).+\\.(png|jpe?g|gif|webp)")) {
            send(ex, 200, "image/png", placeholder());
        } else {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, 0xEEEEEE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    void json(HttpExchange ex, int code, Object o) throws IOException {
        send(ex, code, "application/json;charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // ---------- multipart/form-data ----------

    static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    //name → {文件名 (可为 null), 内容}
    static Map<String, Object[]> parts(HttpExchange ex) throws IOException {
        Map<String, Object[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null, Arrays.copyOfRange(body, headEnd + 4, next - 2)});
            pos = next;
        }
        return parts;
    }

    static String text(Map<String, Object[]> parts, String name) {
        Object[] p = parts.get(name);
        return p == null ? null : new String((byte[]) p[1], StandardCharsets.UTF_8);
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

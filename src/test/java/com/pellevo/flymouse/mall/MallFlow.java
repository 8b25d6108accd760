package com.pellevo.flymouse.mall;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.ui.fragment.MallFragment;
import com.pellevo.flymouse.ui.fragment.MyFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 商城测试的共用小工具: 按文字找界面上的 TextView, 打开上一屏启动的下一屏 */
abstract class MallFlow extends Flow {

    /** root 下文字为 text 的 TextView (没有则 null) */
    static TextView find(View root, String text) {
        // Depth-first, children in index order. The first exact full-text match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView tv = find(((ViewGroup) root).getChildAt(i), text);
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    /** 等到 root 下出现文字为 text 的 TextView */
    static TextView waitText(View root, String text) {
        waitFor(() -> find(root, text) != null);
        // Looked up again, since the wait condition cannot hand back the view it found.
        return find(root, text);
    }

    /** 点文字所在的可点条目 (自己或最近的可点上级) */
    static void tap(View view) {
        // The view must have an ancestor with a click listener below the window root.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** 点列表 (ListView 等) 里文字所在的那一行 */
    static void pick(View view) {
        // Climb to the row that is a direct child of the AdapterView; the position is taken from
        // that row.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        // Idle so the work posted by the item click runs before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** root 下所有 id 为 id 的 TextView 的文字, 按出现顺序 */
    static List<String> texts(View root, int id) {
        List<String> l = new ArrayList<>();
        // The root itself counts if it matches.
        if (root.getId() == id && root instanceof TextView) {
            l.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return l;
    }


    /** 启动首页并切到商城 */
    static MainActivity mall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs must be ready before the tab button is clicked.
        waitForTabs(main);
        click(main.findViewById(R.id.ll_mall));
        return main;
    }

    /** 商城页 (MallFragment) 的界面 */
    static View mallView(MainActivity main) {
        return tab(main, MallFragment.class);
    }

    /** 首页某一页 (Fragment) 的界面 */
    static View tab(MainActivity main, Class<? extends Fragment> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of that class wins.
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when no fragment of that class is attached.
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** 登录后启动首页, 切到 "我的", 点 id 那一栏 */
    static MainActivity mine(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs(main);
        click(main.findViewById(R.id.ll_my));
        click(tab(main, MyFragment.class).findViewById(id));
        return main;
    }

    /** 后台已有的两个收货地址: 张三 (默认), 李四 */
    void addresses() {
        server.state("addresses").add(map("id", "a1", "userId", "u1", "status", "DEFAULT", "contact", "张三", "mobile", "13800000001",
                "province", "四川省", "city", "成都市", "area", "高新区", "contactAddress", "天府大道1号"));
        server.state("addresses").add(map("id", "a2", "userId", "u1", "status", "GENERAL", "contact", "李四", "mobile", "13800000002",
                "province", "四川省", "city", "成都市", "area", "武侯区", "contactAddress", "天府大道2号"));
    }

    /** 后台已有的一张演示用户的商品订单 (一种规格) */
    Map<String, Object> order(String id, String status, String goodsDetailId, int num, double price) {
        List<Object> detail = new ArrayList<>();
        detail.add(map("goodsDetailId", goodsDetailId, "num", num, "price", price));
        // Example: id "o1" gives code "O1"; price 39.0 × num 2 gives amount 78.0.
        Map<String, Object> o = map("id", id, "code", id.toUpperCase(), "userId", "u1", "status", "PAY", "contact", "张三", "mobile", "13800000001",
                "contactAddress", "四川省成都市高新区天府大道1号", "amount", price * num, "detail", detail, "createTime", "2018-05-01 10:00:00");
        server.state("goodsOrders").add(o);
        // Every order is added as PAY first.
        if (!status.equals("PAY")) {
            // Shipped states go through server.ship before the status is overwritten.
            if (status.equals("DISPATCHING") || status.equals("END") || status.equals("COMPLETE")) {
                server.ship(id, null, null);
            }
            o.put("status", status);
        }
        return o;
    }

    /** 列表里含文字 text 的那一行 */
    static View rowOf(RecyclerView rv, String text) {
        View v = waitText(rv, text);
        // Returns the direct child of rv that holds the text. rv must contain the text, since
        // waitText waits for it.
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate key, value. Keys must be Strings, the count must be even, and a
        // repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}

package com.pellevo.flymouse.ui.activity;

import static com.pellevo.flymouse.ui.activity.LoginTest.myTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test signs in, opens screens and checks what the server ends up holding and what each
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManageTest extends Flow {

    private MainActivity main;

    /**
     * Calls login() before MainActivity is built. The tests treat tv_nickname turning visible as
     * the sign that the My page has loaded.
     */
    private View openFromMy(int id) {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        waitFor(() -> my.findViewById(R.id.tv_nickname).getVisibility() == View.VISIBLE);
        return my.findViewById(id);
    }

    static View item(Activity a, int position) {
        return item((RecyclerView) a.findViewById(R.id.rv), position);
    }

    /** 列表排开 (足够高, 各项都有视图) 后第 position 项的视图 */
    static View item(RecyclerView rv, int position) {
        // Measures and lays out at exactly 1080x8000 so every row gets bound. A view holder exists
        // only for laid-out rows, so without this pass findViewHolderForAdapterPosition gives null
        // and itemView throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 点省/市/区一栏, 等对话框列出 getAreas 的地区, 选第 index 项; 返回列出的名字 */
    private static CharSequence[] pick(View field, int index) {
        // Keeps the previous dialog so the wait compares identity. Any dialog already on screen
        // would otherwise pass at once, before the area list has loaded.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(field);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Items are read before clickOnItem, so the names returned are the ones the dialog listed.
        CharSequence[] items = shadowOf(dialog).getItems();
        shadowOf(dialog).clickOnItem(index);
        return items;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> address(String contact, String status) {
        // The JSON has unquoted keys and single quotes, which GsonUtil.fromJson must accept. The
        // id is 'ad-' plus the contact, so two records with the same contact share an id.
        return GsonUtil.fromJson("{id:'ad-" + contact + "',userId:'u1',status:'" + status + "',contact:'" + contact
                + "',mobile:'13700000000',province:'四川省',city:'成都市',area:'武侯区',contactAddress:'天府大道1号'}", Map.class);
    }

    @Test
    public void addsEditsSetsDefaultAndDeletes() {
        click(openFromMy(R.id.rl_address_manage));
        AddressManageActivity manage = next(main, AddressManageActivity.class);
        assertEquals("地址管理", text(manage.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rv = manage.findViewById(R.id.rv);
        // With no saved address, the adapter still reports one row, and that row shows its tv
        // view.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, item(manage, 0).findViewById(R.id.tv).getVisibility());

        //添加: 输入检查, 然后保存
        click(manage.findViewById(R.id.iv_right));
        IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        OperationAddressActivity op = Robolectric.buildActivity(OperationAddressActivity.class, add.intent).setup().get();
        assertEquals("添加地址", text(op.getWindow().getDecorView(), R.id.tv_title));
        View save = op.findViewById(R.id.btn_save);
        // Each step is {expected toast, field id name or null, text to type}. Typed text stays in
        // the fields, so each step fixes one field and the next failed check shows. '1390000' has
        // only 7 digits.
        String[][] steps = {{"联系人不能为空", null, null}, {"手机号不能为空", "et_contact", "张三"},
                {"请输入正确的手机号", "et_mobile", "1390000"}, {"请填写完整的省市区", "et_mobile", "13900000000"}};
        for (String[] step : steps) {
            if (step[1] != null) {
                type(op, op.getResources().getIdentifier(step[1], "id", op.getPackageName()), step[2]);
            }
            click(save);
            assertEquals(step[0], toast());
        }
        //省市区从 getAreas 逐级选择
        click(op.findViewById(R.id.et_city));
        // City is refused until a province is picked. Area likewise needs a city.
        assertEquals("请先选择省份", toast());
        assertArrayEquals(new CharSequence[]{"四川省", "北京市", "上海市"}, pick(op.findViewById(R.id.et_province), 0));
        click(save);
        // A province alone still fails the completeness check.
        assertEquals("请填写完整的省市区", toast());
        click(op.findViewById(R.id.et_area));
        assertEquals("请先选择城市", toast());
        pick(op.findViewById(R.id.et_city), 0);
        assertArrayEquals(new CharSequence[]{"武侯区", "锦江区"}, pick(op.findViewById(R.id.et_area), 1));
        View d = op.getWindow().getDecorView();
        assertEquals("四川省成都市锦江区", text(d, R.id.et_province) + text(d, R.id.et_city) + text(d, R.id.et_area));
        click(save);
        assertEquals("详细地址不能为空", toast());
        type(op, R.id.et_address, "天府三街");
        click(save);
        waitFor(op::isFinishing);
        assertEquals("保存成功", toast());
        // server.state gives the live list the server works on. Adding to it here shows up on the
        // next fetch.
        List<Map<String, Object>> saved = server.state("addresses");
        // The first saved address becomes DEFAULT.
        assertEquals("DEFAULT", saved.get(0).get("status"));
        assertEquals("锦江区", saved.get(0).get("area"));
        // The list reloads only once this result is delivered, so the wait below has to come after
        // it.
        shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> item(manage, 0).findViewById(R.id.tv_name) != null);
        assertEquals("收货人：张三", text(item(manage, 0), R.id.tv_name));
        assertEquals("四川省成都市锦江区天府三街", text(item(manage, 0), R.id.tv_address));

        //编辑
        click(item(manage, 0).findViewById(R.id.tv_edit));
        IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        op = Robolectric.buildActivity(OperationAddressActivity.class, edit.intent).setup().get();
        assertEquals("编辑地址", text(op.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("张三", text(op.getWindow().getDecorView(), R.id.et_contact));
        assertEquals("锦江区", text(op.getWindow().getDecorView(), R.id.et_area));
        type(op, R.id.et_address, "天府四街");
        click(op.findViewById(R.id.btn_save));
        waitFor(op::isFinishing);
        // Editing replaces the record; it does not add a second one.
        assertEquals(1, saved.size());
        assertEquals("天府四街", saved.get(0).get("contactAddress"));

        //设为默认, 删除
        saved.add(address("李四", "GENERAL"));
        shadowOf(manage).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("四川省成都市锦江区天府四街", text(item(manage, 0), R.id.tv_address));
        click(item(manage, 1).findViewById(R.id.ll_default_address));
        // Making the second address default also moves the first back to GENERAL, leaving one
        // DEFAULT.
        waitFor(() -> "DEFAULT".equals(saved.get(1).get("status")));
        assertEquals("GENERAL", saved.get(0).get("status"));
        waitFor(() -> shadowOf(((ImageView) item(manage, 1).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId() == R.mipmap.address_checked);
        assertEquals(R.mipmap.address_normal, shadowOf(((ImageView) item(manage, 0).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());

        click(item(manage, 0).findViewById(R.id.tv_delete_address));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址？", ((TextView) dialog.findViewById(com.obdato.xwlibrary.R.id.tv_message)).getText().toString());
        // Deletion happens only after the confirm button.
        click(dialog.findViewById(com.obdato.xwlibrary.R.id.btn_sure));
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, saved.size());
        assertEquals("收货人：李四", text(item(manage, 0), R.id.tv_name));

        //下拉刷新失败 (连不上) 之后, 再下拉照样刷新
        TwinklingRefreshLayout refresh = manage.findViewById(R.id.refreshLayout);
        // The first refresh runs while the server can't be reached. The second has to reload
        // anyway, so the failed one must not leave the layout stuck.
        offline(refresh::startRefresh);
        saved.add(address("王五", "GENERAL"));
        refresh.startRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shopCarPayScreenChoosesAnAddress() {
        server.state("addresses").add(address("张三", "DEFAULT"));
        server.state("addresses").add(address("李四", "GENERAL"));
        server.state("carts").add(GsonUtil.fromJson("{id:'ct1',userId:'u1',goodsDetailId:'d1',num:1}", Map.class));
        click(openFromMy(R.id.rl_shopping_car));
        ShoppingCarActivity car = next(main, ShoppingCarActivity.class);
        waitForCalls("com.mouse.fly.auth.goods.cart", 2);//onCreate 和 onResume 各取一次
        waitFor(() -> ((RecyclerView) car.findViewById(R.id.rv)).getAdapter().getItemCount() == 1
                && item(car, 0).findViewById(R.id.tv_name) != null);
        // The cart has one item, and it must be checked before buying.
        click(car.findViewById(R.id.ll_check_all));
        click(car.findViewById(R.id.tv_buy));
        PayProductActivityOfShopCar pay = Robolectric.buildActivity(PayProductActivityOfShopCar.class,
                shadowOf(car).getNextStartedActivityForResult().intent).setup().get();
        TextView receiver = pay.findViewById(R.id.tv_receiver_name);
        // The DEFAULT address fills the receiver without any choice.
        waitFor(() -> receiver.getText().toString().contains("张三"));

        click(pay.findViewById(R.id.rl_have_address));
        IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        // Opened with request code 1001, a row click returns that address instead of editing it.
        assertEquals(1001, choose.requestCode);
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, choose.intent).setup().get();
        waitFor(() -> ((RecyclerView) manage.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        click(item(manage, 1));
        // The row click finishes the manager at once, so no wait is needed.
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        shadowOf(pay).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        // Name, three spaces, then the mobile.
        assertEquals("收货人：李四   13700000000", receiver.getText().toString());
        assertEquals("收货地址：四川省成都市武侯区天府大道1号", ((TextView) pay.findViewById(R.id.tv_receiver_address)).getText().toString());
    }
}

// Stand-in for the JPush SDK (cn.jpush.android.api, not served): only the members the app calls; no network, the state is kept in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean debugMode;
    private static boolean initialised;
    private static boolean pushStopped;
    private static String alias;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
        appContext = context.getApplicationContext();
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    // 设置别名，成功回调 code 0
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        // Unlike the JPush SDK, which registers over the network and answers later, this stub
        // answers at once, before setAlias returns.
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    // 当前别名（没有则为 null）
    public static String getAlias(Context context) {
        return alias;
    }

    // 替身专有 (测试与后台替身的 /admin/push 调用): 极光向别名为 toAlias 的本机推送一条自定义消息,
    // 即向应用发 ACTION_MESSAGE_RECEIVED 广播; 别名不符或推送已停止则收不到
    public static boolean pushMessage(String toAlias, String title, String message) {
        if (appContext == null || pushStopped || toAlias == null || !toAlias.equals(alias)) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(appContext.getPackageName());
        intent.setPackage(appContext.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        appContext.sendBroadcast(intent);
        return true;
    }
}

// Stand-in for the JPush SDK (cn.jpush.android.api, not served): only the members the app calls; no network, the state is kept in memory.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}

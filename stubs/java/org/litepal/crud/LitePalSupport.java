// Stand-in for LitePal 2.x (org.litepal, not served): only the members the app calls, rows kept in memory for the process.
package org.litepal.crud;

public class LitePalSupport {

    long baseObjId;

    // 新对象插入一行并得到 id；已保存过的对象更新自己那一行
    public boolean save() {
        if (baseObjId > 0) {
            MemoryStore.update(this, baseObjId);
        } else {
            MemoryStore.insert(this);
        }
        return true;
    }

    // 用本对象的字段值更新 id 那一行
    public int update(long id) {
        // Every field is written, default values included, unlike LitePal, which skips fields left
        // at their default unless setToDefault names them.
        return MemoryStore.update(this, id);
    }
}

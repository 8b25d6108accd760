// Stand-in for LitePal 2.x (org.litepal, not served): only the members the app calls, rows kept in memory for the process.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        // Gives null until an instance has been constructed, unlike LitePal, which throws a
        // GlobalException when no context is set.
        return sContext;
    }
}

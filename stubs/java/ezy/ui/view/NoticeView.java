// Stand-in for ezy.ui.view.NoticeView (czy1121 noticeview, not served): only the members the app calls.
package ezy.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告轮播：显示第一条，之后每 3 秒切到下一条
 */
public class NoticeView extends TextSwitcher {

    private static final long INTERVAL = 3000;

    private List<String> notices = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % notices.size();
            setText(notices.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setSingleLine();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(Color.parseColor("#292929"));
                return tv;
            }
        });
    }

    public void start(List<String> notices) {
        removeCallbacks(next);
        this.notices = notices;
        index = 0;
        if (notices.size() > 0) {
            setCurrentText(notices.get(0));
        }
        if (notices.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    public int getIndex() {
        return index;
    }
}

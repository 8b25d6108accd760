package com.pellevo.flymouse.ui.activity;

//常见问题：显示服务器上的常见问题页面
public class CommonQuestionActivity extends WebViewActivity {

    @Override
    protected void init() {
        // Title and URL go into this activity's own intent before super.init() runs, so the base
        // class reads them as if the caller had passed them.
        getIntent().putExtra(EXTRA_TITLE, "常见问题");
        getIntent().putExtra(EXTRA_URL, "https://203.0.113.10:5000/client/page/sys/question");
        super.init();
    }
}

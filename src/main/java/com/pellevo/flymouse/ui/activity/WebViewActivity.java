/*
 * Displays a web page in an embedded WebView, taking the page address and header title from intent
 * extras; goActivity packs those two extras and starts the screen.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;

public class WebViewActivity extends AppActivity {

    // 标题
    public static final String EXTRA_TITLE = "title";
    // 链接
    public static final String EXTRA_URL = "url";
    // 请求方式：get或post
    public static final String EXTRA_POST = "post";
    // 参数
    public static final String EXTRA_PARAMS = "params";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected int initLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init() {
        tvTitle.setText("网页");

        Intent intent = getIntent();
        String titleStr = intent.getStringExtra(EXTRA_TITLE);
        String url = intent.getStringExtra(EXTRA_URL);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // A null or empty URL extra falls back to a fixed page and the generic title; otherwise
        // the extra is passed through HttpConstracts.address before loading.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("https://www.baidu.com/");
            tvTitle.setText("网页");
        } else {
            webView.loadUrl(HttpConstracts.address(url));

            // The title extra is shown as given, so a caller that passes a URL with a null title
            // gets an empty header.
            tvTitle.setText(titleStr);
        }


    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Only the title and URL extras are set; callers that start this activity with a bare intent
     * get the fallback page.
     */
    public static void goActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}

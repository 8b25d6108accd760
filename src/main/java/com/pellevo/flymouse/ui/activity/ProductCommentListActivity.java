/*
 * Returns zero as its layout resource and does nothing in its setup hook.
 */
package com.pellevo.flymouse.ui.activity;

import com.pellevo.flymouse.base.AppActivity;

public class ProductCommentListActivity extends AppActivity {
    @Override
    protected int initLayout() {
        return 0;
    }

    @Override
    protected void init() {

    }
}

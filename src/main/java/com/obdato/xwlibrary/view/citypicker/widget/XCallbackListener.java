/*
 * Base callback whose public call() passes its arguments unchanged to the subclass's callback().
 */
package com.obdato.xwlibrary.view.citypicker.widget;

/**
 * 带返回参数回调监听.
 */

public abstract class XCallbackListener {

    public void call(Object... params) {
        callback(params);
    }

    protected abstract void callback(Object... params);
}

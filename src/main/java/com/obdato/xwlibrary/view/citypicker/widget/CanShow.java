package com.obdato.xwlibrary.view.citypicker.widget;

/**
 * 是否可显示接口.
 */

public interface CanShow {
    /**
     * 是否可显示.
     */
    boolean isShow();

    /**
     * 设置类型.
     *
     * @param type 类型.
     */
    void setType(int type);

    /**
     * 显示.
     */
    void show();

    /**
     * 隐藏.
     */
    void hide();
}

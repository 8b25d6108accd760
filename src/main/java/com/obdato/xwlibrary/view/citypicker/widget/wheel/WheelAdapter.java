package com.obdato.xwlibrary.view.citypicker.widget.wheel;

/**
 * 滚轮适配器接口.
 */
public interface WheelAdapter {
	/**
     * 获取项数目.
	 * @return 实体数目.
	 */
	int getItemsCount();
	
	/**
	 * 根据索引位置获取实体项.
	 * @param index 索引位置.
	 * @return 实体项.
	 */
	String getItem(int index);
	
	/**
	 * 获取实体文本最大长度.
	 * @return 最长文本.
	 */
	int getMaximumLength();
}

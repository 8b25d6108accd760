/*
 * Groups a title with its list of string options, both as public fields.
 */
package com.pellevo.flymouse.bean;

import java.util.List;

//筛选 品牌类型，商品类型，型号
public class FilterType {
    public List<String> child;
    public String desc;//组title
}

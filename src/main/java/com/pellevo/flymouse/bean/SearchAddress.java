package com.pellevo.flymouse.bean;

//显示搜索的地址列表
public class SearchAddress {
}

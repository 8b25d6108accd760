package com.pellevo.flymouse.bean;

//手机详情
public class PhoneDetail {
}

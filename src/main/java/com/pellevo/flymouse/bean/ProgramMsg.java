package com.pellevo.flymouse.bean;

//维修方案
public class ProgramMsg {
}

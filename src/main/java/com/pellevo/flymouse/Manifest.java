package com.pellevo.flymouse;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pellevo.flymouse.permission.JPUSH_MESSAGE";
    }
}

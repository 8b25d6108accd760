/*
 * Keys for SharedPreferences; USER_INFO_SP_PATH stores the logged-in user's JSON.
 */
package com.pellevo.flymouse.base;

public class Constracts {

    public static String USER_INFO_SP_PATH = "user_info";

    //是否是第一次登陆
    public static String IS_FIRST_LOGIN = "is_first_login";

}

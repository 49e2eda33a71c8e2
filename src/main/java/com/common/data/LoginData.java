package com.common.data;

/**
 * The logged-in user's session values.
 */
public class LoginData {
    /** Auth key of the logged-in user; "-1" while nobody is logged in. */
    public static String LOGIN_SUCESS_AUTHKEY_NEW = "-1";
}

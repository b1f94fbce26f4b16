// Stand-in for the mingyang common SDK's TokenUtils: the request token is the current time in seconds.
package com.mingyang.common.utils;

public class TokenUtils {
    public static String getToken() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}

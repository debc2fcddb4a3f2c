package com.selrarix.DCBDriver.utils;

/**
 * 文本判空
 */
public class TextUtil {

    /**
     * null、空串、空白和"null"都算空
     */
    public static boolean isEmptyAndNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

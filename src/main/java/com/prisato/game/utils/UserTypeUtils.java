/*
 * Reports whether the saved user_type preference is exactly "1".
 */
package com.prisato.game.utils;

public class UserTypeUtils {
    /**
     * 判断用户类型
     * @return
     */
    public static boolean isUserType() {
        return "1".equals(PreUtils.get("user_type", ""));
    }
}

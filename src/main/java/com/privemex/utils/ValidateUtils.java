package com.privemex.utils;

import android.util.Patterns;

import java.util.Date;

/**
 * Checks on the stored login and on user input.
 */
public class ValidateUtils {

    /**
     * The stored login holds while "logindate" (millis, set 30 days after login) is in the future.
     */
    public static boolean validateLogin() {
        return (Long) SPUtils.get("logindate", 0L) > System.currentTimeMillis();
    }

    /**
     * The logged-in user is a librarian: the stored user type code is "02".
     */
    public static boolean validateAdminUser() {
        return "02".equals(SPUtils.get("passportType", ""));
    }

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static Date addDate(Date date, long days) {
        return new Date(date.getTime() + days * 24L * 60 * 60 * 1000);
    }
}

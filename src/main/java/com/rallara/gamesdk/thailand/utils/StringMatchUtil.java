package com.rallara.gamesdk.thailand.utils;

import java.util.regex.Pattern;

/**
 * Input format checks for the account dialogs.
 */
public class StringMatchUtil {

    /**
     * 6-15位英文或数字, the rule the language tables show for accounts and passwords.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9]{6,15}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isAccount(String str) {
        return str != null && ACCOUNT.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}

/*
 * Account and password share one rule: 6 to 20 ASCII letters or digits. For example, "abc123"
 * passes, "ab_12345" fails because of the underscore, and null fails.
 */
package com.zj.utils;

/**
 * The register rules that register_account_failed and register_password_failed state.
 */
public class Validator {

    private static final String RULE = "[A-Za-z0-9]{6,20}";

    public static boolean isValidAccount(String account) {
        return account != null && account.matches(RULE);
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.matches(RULE);
    }
}

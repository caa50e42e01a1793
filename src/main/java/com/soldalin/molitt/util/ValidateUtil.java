/*
 * Validates form input and shows the matching toast on failure. Every method returns true when the
 * input is invalid and false when it passes, so callers stop on true.
 */
package com.soldalin.molitt.util;

import android.text.TextUtils;

import com.soldalin.molitt.R;

public class ValidateUtil {
    public static boolean validateNickname(String data) {
        // Any non-empty nickname passes, and only an empty one shows the tip.
        if (!TextUtils.isEmpty(data)) {
            return false;
        }
        ToastUtil.showToast(R.string.tip_nickname);
        return true;
    }

    public static boolean validateAccount(String data) {
        // Accounts must be 6 to 18 characters inclusive; an empty value and a wrong length get
        // different messages, for example 5 characters shows the length tip.
        if (TextUtils.isEmpty(data) || (data.length() < 6 || data.length() > 18)) {
            if (TextUtils.isEmpty(data)) {
                ToastUtil.showToast(R.string.tip_account);
            } else {
                ToastUtil.showToast(R.string.tip_account_lenth);
            }
            return true;
        }
        return false;
    }

    public static boolean validatePassword(String data) {
        // Uses the same 6 to 18 character range as accounts, but one message covers both empty and
        // wrong length.
        if (TextUtils.isEmpty(data) || (data.length() < 6 || data.length() > 18)) {
            ToastUtil.showToast(R.string.tip_password);
            return true;
        }
        return false;
    }

    public static boolean validateTwoPwd(String password,String passwordTwo){
        // Both entries must be non-empty and exactly equal, with case and spaces counted.
        if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordTwo) || !password.equals(passwordTwo)){
            ToastUtil.showToast(R.string.tip_two_password);
            return true;
        }
        return false;
    }

}

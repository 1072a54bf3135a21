package com.weldatra.sdk.utils;

import com.weldatra.sdk.sdk.constant.Common;

import java.util.Calendar;

/**
 * Checks of the real-name form: Chinese names and mainland ID numbers.
 */
public class IdentityUtil {

    /**
     * Every character is a CJK ideograph or the middle dot of minority names.
     */
    public static boolean checkNameChinese(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Checked per char, so a character outside the BMP is rejected even when it is HAN.
            if (c != '·' && Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRegexIdCard(String idCard) {
        return idCard != null && (idCard.matches(Common.REGEX_ID_CARD15) || idCard.matches(Common.REGEX_ID_CARD18));
    }

    /**
     * Age in whole years from the birth date in an 18-digit (yyyyMMdd at 6) or 15-digit (yyMMdd at
     * 6, 19xx) ID number; -1 when the number holds no valid date.
     */
    public static int getAgeByPsptNo(String idCard) {
        if (!isRegexIdCard(idCard)) {
            return -1;
        }
        // Both "110101199001010019" and "110101900101001" give "19900101".
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // One year less while this year's birthday is still ahead: for month 6 day 15 checked on
        // month 6 day 14.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth date in the future gives a negative age, hence -1. A month or day of 0 gives -1
        // as well.
        return age < 0 || month < 1 || day < 1 ? -1 : age;
    }
}

/*
 * Checks the helpers in IdentityUtil, EncrKeyUtil and AppUtil directly, with no activity or
 * server. Birth years are built from the current calendar year, so the age checks hold in any
 * year. The 31 December cases add one year on the only day that birthday has already passed.
 */
package com.weldatra.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules the real-name check, the sign header and the phone fields rest on.
 */
public class IdentityAndSignTest {

    @Test
    public void ageIsReadFromEighteenAndFifteenDigitIdNumbers() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Born on 1 January ten years ago: ten years old today.
        assertEquals(10, IdentityUtil.getAgeByPsptNo("110101" + (year - 10) + "0101001X"));
        // Born on 31 December: not yet had this year's birthday unless today is that day.
        int expected = now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31 ? 20 : 19;
        assertEquals(expected, IdentityUtil.getAgeByPsptNo("110101" + (year - 20) + "1231001X"));
        // A 15-digit number has a 2-digit year, so 80 is read as 1980. Born on 31 December, the
        // age is Y-1980-1 except on that day.
        assertEquals(year - 1980 - 1 + (now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31 ? 1 : 0),
                IdentityUtil.getAgeByPsptNo("110101801231001"));
    }

    @Test
    public void malformedIdNumbersGiveNoAge() {
        assertEquals(-1, IdentityUtil.getAgeByPsptNo("12345"));
        assertEquals(-1, IdentityUtil.getAgeByPsptNo(null));
        // The fields read as year 2000, month 01 and day 00, and a day of zero gives -1.
        assertEquals(-1, IdentityUtil.getAgeByPsptNo("110101200001000010"));
        // A birth year after the current one gives -1.
        assertEquals(-1, IdentityUtil.getAgeByPsptNo("110101" + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "01010010"));
        // Month 13 is rejected.
        assertFalse(IdentityUtil.isRegexIdCard("11010119901301001X"));
        // The middle dot used between parts of transcribed names is accepted. A Latin letter is
        // not.
        assertTrue(IdentityUtil.checkNameChinese("阿依古丽·买买提"));
        assertFalse(IdentityUtil.checkNameChinese("张三a"));
    }

    @Test
    public void signIsAnAsciiDigestOfTheSortedParameters() {
        // This is the standard MD5 of "123456" as lowercase hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncrKeyUtil.stringToMD5("123456"));
        Map<String, String> a = new HashMap<>();
        a.put("real_name", "张三");
        a.put("game_id", "1");
        a.put("skipped", null);
        Map<String, String> b = new HashMap<>();
        b.put("game_id", "1");
        b.put("real_name", "张三");
        String sign = EncrKeyUtil.getRequestParamString(a);
        assertTrue(sign.matches("[0-9a-f]{32}"));
        // Map a holds one extra entry, whose value is null, yet gives the same sign as b. So null
        // values are left out, and insertion order does not matter.
        assertEquals(sign, EncrKeyUtil.getRequestParamString(b));
        b.put("game_id", "2");
        assertNotEquals(sign, EncrKeyUtil.getRequestParamString(b));
    }

    @Test
    public void phoneNumbersLoseTheirCountryPrefix() {
        // Both +86 and a bare 86 are stripped. A number without a prefix is returned as is.
        assertEquals("13800000000", AppUtil.regexPhoneNum("+8613800000000"));
        assertEquals("13800000000", AppUtil.regexPhoneNum("8613800000000"));
        assertEquals("13800000000", AppUtil.regexPhoneNum("13800000000"));
    }
}

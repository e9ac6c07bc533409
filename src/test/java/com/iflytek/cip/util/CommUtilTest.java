/*
 * Tests the CommUtil validators with pairs of inputs that differ in as little as one character,
 * showing that the check character or format decides the result, not just the length.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules of the account and legal-person screens: check digits and formats. */
public class CommUtilTest {

    @Test
    public void idNumberChecksItsLastDigit() {
        assertTrue(CommUtil.checkIdcard("11010519491231002X"));
        // The final X is accepted in lower case as well.
        assertTrue(CommUtil.checkIdcard("11010519491231002x"));
        assertFalse(CommUtil.checkIdcard("110105194912310021"));
        // Seventeen characters are rejected even though they form a valid prefix.
        assertFalse(CommUtil.checkIdcard("11010519491231002"));
    }

    @Test
    public void enterpriseCodesCheckTheirCheckCharacter() {
        assertTrue(CommUtil.isSHXYDM("91350100M000100Y43"));
        assertFalse(CommUtil.isSHXYDM("91350100M000100Y44"));
        assertTrue(CommUtil.isZZJGDM("M000100Y-4"));
        assertFalse(CommUtil.isZZJGDM("M000100Y5"));
        assertTrue(CommUtil.isGSZCH("110108000000016"));
        assertFalse(CommUtil.isGSZCH("110108000000017"));
        assertTrue(CommUtil.isSWDJZH("350100M000100Y4"));
        // An eighteen-character unified credit code is also accepted as a tax registration number.
        assertTrue(CommUtil.isSWDJZH("91350100M000100Y43"));
        assertFalse(CommUtil.isSWDJZH("350100M000100Y5"));
    }

    @Test
    public void phoneAndPasswordFormats() {
        assertTrue(CommUtil.isMobilePhone("13800000000"));
        // A second digit of 2 is outside the accepted mobile prefixes.
        assertFalse(CommUtil.isMobilePhone("12800000000"));
        assertTrue(CommUtil.isMatcherPassword("Abc_123!"));
        // Non-ASCII characters and spaces make a password fail.
        assertFalse(CommUtil.isMatcherPassword("密码123"));
        assertFalse(CommUtil.isMatcherPassword("abc 123"));
    }
}

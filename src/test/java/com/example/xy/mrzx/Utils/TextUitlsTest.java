/*
 * Pins the input rules of TextUitls with accepted and rejected samples: mobile numbers are eleven
 * digits starting with 1 and then 3 to 9, passwords have 6 to 16 characters, and emails need a
 * local part, an at sign and a dotted domain.
 */
package com.example.xy.mrzx.Utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TextUitlsTest {

    @Test
    public void mobileNumberIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(TextUitls.isMobileNO("13812345678"));
        // Ten digits is one too few.
        assertFalse(TextUitls.isMobileNO("1381234567"));
        // The second digit 2 is outside 3 to 9.
        assertFalse(TextUitls.isMobileNO("12812345678"));
        assertFalse(TextUitls.isMobileNO("1381234567a"));
    }

    @Test
    public void passwordHasSixToSixteenCharacters() {
        assertTrue(TextUitls.isPassword("abc123"));
        // Sixteen characters is the upper bound and still passes; seventeen below fails.
        assertTrue(TextUitls.isPassword("abcdefgh12345678"));
        assertFalse(TextUitls.isPassword("abc12"));
        assertFalse(TextUitls.isPassword("abcdefgh123456789"));
    }

    @Test
    public void emailNeedsNameAtAndDottedDomain() {
        assertTrue(TextUitls.EmailFormat("lily.wang@mail.example.com"));
        // The domain has no dot.
        assertFalse(TextUitls.EmailFormat("lily.wang@example"));
        // A space in the local part is rejected.
        assertFalse(TextUitls.EmailFormat("lily wang@example.com"));
    }
}

/*
 * Robolectric tests of rules that need no screen: bill type, amount and check-digit validation in
 * BillCalculator, and splitting a scanned bill code into bill and pay ids. They also cover
 * Gregorian-to-Jalali dates, PrefsHelper's time formatting and reply parsing, and PersianText
 * shaping. JUnit builds a new instance per test, so the calculator field is not shared between
 * tests.
 */
package com.evlelor.mesharj.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.model.SharjInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    private final BillCalculator calculator = new BillCalculator();

    @Test
    public void billTypeAndAmountComeFromTheIds() {
        // Each expected amount is the pay id without its last five digits followed by 000:
        // 95570163 gives 955 and so 955000, and 880000568 gives 8800 and so 8800000.
        SharjInfo power = calculator.calculate("9403272004129", "95570163");
        assertEquals("\u0628\u0631\u0642", power.getTypeName());
        assertEquals(R.drawable.ghabz_bargh, power.getIcon());
        assertEquals("955000", power.getAmount());
        SharjInfo water = calculator.calculate("1064348103115", "97570237");
        assertEquals("\u0622\u0628", water.getTypeName());
        assertEquals("975000", water.getAmount());
        assertEquals("8800000", calculator.calculate("9985235404124", "880000568").getAmount());
    }

    @Test
    public void checkDigitsDecideValidity() {
        // Each false case changes one thing in a valid pair: the bill id's last digit, a middle
        // pay-id digit, the pay id's last digit, a letter in the bill id, or a bill id that is too
        // short.
        assertTrue(calculator.isValid("9403272004129", "95570163"));
        assertTrue(calculator.isValid("1064348103115", "97570237"));
        assertFalse(calculator.isValid("9403272004128", "95570163"));
        assertFalse(calculator.isValid("9403272004129", "95570153"));
        assertFalse(calculator.isValid("9403272004129", "95570164"));
        assertFalse(calculator.isValid("94032720041a9", "95570163"));
        assertFalse(calculator.isValid("12345", "95570163"));
    }

    @Test
    public void barcodeSplitsIntoBothIds() {
        // The code is the 13-digit bill id followed by the pay id left-padded with zeros to 13
        // digits; the padding is dropped from the pay id.
        SharjInfo info = calculator.parseBillCode("9403272004129" + "0000095570163");
        assertEquals("9403272004129", info.getBillId());
        assertEquals("95570163", info.getPayId());
        assertEquals("955000", info.getAmount());
    }

    @Test
    public void badInputGivesUnknownTypeAndNoAmount() {
        // Empty ids give the barcode icon and amount "0"; a letter in the pay id also gives "0",
        // and a code too short to split gives an empty bill id.
        SharjInfo empty = calculator.calculate("", "");
        assertEquals(R.drawable.ghabz_barcode, empty.getIcon());
        assertEquals("0", empty.getAmount());
        assertEquals("0", calculator.calculate("9403272004129", "9557x163").getAmount());
        assertEquals("", calculator.parseBillCode("123").getBillId());
    }

    @Test
    public void gregorianDatesBecomeJalali() {
        // Year 1405 begins on 21 March 2026, so the day before is 1404/12/29, while 1403 has a
        // 30th day in its last month on 20 March 2025; months 1 to 6 have 31 days, so 22 September
        // 2025 is 1404/06/31.
        assertEquals("1405/01/01", new PersianDate(2026, 3, 21).toDateString());
        assertEquals("1404/12/29", new PersianDate(2026, 3, 20).toDateString());
        assertEquals("1403/12/30", new PersianDate(2025, 3, 20).toDateString());
        assertEquals("1404/10/11", new PersianDate(2026, 1, 1).toDateString());
        assertEquals("1404/06/31", new PersianDate(2025, 9, 22).toDateString());
        assertEquals("1404/07/01", new PersianDate(2025, 9, 23).toDateString());
    }

    @Test
    public void storedTimesKeepTheirNoonHour() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // The date part is converted as above, the hour 12 stays 12, and the seconds lose their
        // leading zero, so 05 becomes 5.
        assertEquals("1405/01/01 (12:30:5)", prefs.formatDateTime("2026-03-21 12:30:05", false));
    }

    @Test
    public void errorRepliesCarryTheCodeMessageAndCreditIsStored() throws JSONException {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        // A numeric msg becomes the payment error text for that code, while a non-numeric one is
        // kept as it is. A creditbalance reply also stores the credit as a side effect, 50000
        // becoming 5000.
        ServerResponse error = prefs.parseResponse(new JSONObject("{\"error\":true,\"type\":\"purchase\",\"msg\":\"-11\",\"data\":{}}"));
        assertTrue(error.isError());
        assertEquals(PrefsHelper.getPaymentErrorMessage(-11), error.getMessage());
        assertEquals("x12", prefs.parseResponse(new JSONObject("{\"error\":true,\"type\":\"purchase\",\"msg\":\"x12\",\"data\":{}}")).getMessage());
        ServerResponse ok = prefs.parseResponse(new JSONObject("{\"error\":false,\"type\":\"creditbalance\",\"data\":{\"credit\":50000}}"));
        assertFalse(ok.isError());
        assertEquals("creditbalance", ok.getAction());
        assertEquals(5000, prefs.getCreditRemain());
    }

    /**
     * A reply without the expected keys throws JSONException instead of giving a response.
     */
    @Test(expected = JSONException.class)
    public void emptyReplyIsRefused() throws JSONException {
        new PrefsHelper(RuntimeEnvironment.getApplication()).parseResponse(new JSONObject());
    }

    @Test
    public void persianLettersAreShaped() {
        // The shaped word is one char shorter, so two letters merge into one glyph, and it starts
        // in the presentation-forms range from U+FE70; null passes through as null.
        String word = "\u0633\u0644\u0627\u0645";
        String shaped = PersianText.reshape(word);
        assertEquals(word.length() - 1, shaped.length());
        assertNotEquals(word, shaped);
        assertTrue(shaped.charAt(0) >= '\uFE70');
        assertEquals(null, PersianText.reshape(null));
    }
}

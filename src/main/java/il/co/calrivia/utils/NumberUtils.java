package il.co.calrivia.utils;

import java.text.DecimalFormat;

/**
 * Lenient conversions of numbers that arrive as text (server values, preferences). Text that is
 * null or not a number gives 0, except getNumberFromStringInteger, which gives -1.
 */
public final class NumberUtils {

    private static final int NOT_A_NUMBER = -1;

    private NumberUtils() {
    }

    /**
     * True for an optionally signed integer or decimal such as "12", "-3" or "1.5".
     */
    public static boolean stringIsNumber(String text) {
        return text != null && text.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    public static Integer getIntegerFromString(String text) {
        return (int) getLongFromString(text);
    }

    public static long getLongFromString(String text) {
        if (!stringIsNumber(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            // a decimal, or too long for a long
            return (long) Double.parseDouble(text.trim());
        }
    }

    public static double getDoubleFromString(String text) {
        return stringIsNumber(text) ? Double.parseDouble(text.trim()) : 0;
    }

    /**
     * @return the integer value, or -1 when the text is null or not a number
     */
    public static int getNumberFromStringInteger(String text) {
        return stringIsNumber(text) ? getIntegerFromString(text) : NOT_A_NUMBER;
    }

    /**
     * Formats an amount with thousands separators and at most two decimals: "1234567.5" gives
     * "1,234,567.5". Text that is not a number is returned as it is.
     */
    public static String getWithCommasAndDecimal(String amount) {
        if (!stringIsNumber(amount)) {
            return amount;
        }
        return new DecimalFormat("#,##0.##").format(getDoubleFromString(amount));
    }
}

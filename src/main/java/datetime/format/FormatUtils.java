package datetime.format;

import java.io.IOException;

public final class FormatUtils {

    public static final double LOG_10 = Math.log(10);

    public static final int ZERO;

    /**
     * Appends a decimal integer with left zero padding to make it
     * a minimum of size digits long.
     * Negative sign, if present, is not included in the length check.
     */
    public static void appendPadded(Appendable buf, int value, int size) throws IOException {
        if (value < 0) {
            buf.append('-');
            // MIN_VALUE cannot be negated in int, so its digits are written literally after
            // padding to size. For example, size 12 gives "-002147483648".
            if (value == Integer.MIN_VALUE) {
                while (size > 10) {
                    buf.append('0');
                    size--;
                }
                buf.append("2147483648");
                return;
            } else {
                value = -value;
            }
        }
        // size is a minimum and never truncates. For example, (7, 3) gives "007" and (1234, 2)
        // gives "1234".
        if (value < 10) {
            handleOneDigit(buf, value, size);
        } else if (value < 100) {
            handleTwoDigits(buf, value, size);
        } else {
            handleAnyDigits(buf, value, size);
        }
    }

    /**
     * Handles one integer digits.
     * This is a handler method for {@link #appendPadded}.
     */
    private static void handleOneDigit(Appendable buf, int value, int size) throws IOException {
        while (size > 1) {
            buf.append('0');
            size--;
        }
        // 0x30 is '0', so this maps 0 to 9 onto their ASCII digits.
        buf.append((char) (value + 0x30));
    }

    /**
     * Handles two integer digits.
     * This is a handler method for {@link #appendPadded}.
     */
    private static void handleTwoDigits(Appendable buf, int value, int size) throws IOException {
        while (size > 2) {
            buf.append('0');
            size--;
        }
        // Divides by 10 without division, valid for 10 to 99. The factor is just under 2^27/10,
        // and the +1 makes up the shortfall. For example, 48*13421772 >> 27 gives 4 for 47, and 99
        // gives 9. The product stays below Integer.MAX_VALUE.
        int tens = ((value + 1) * 13421772 >> 27);
        buf.append((char) (tens + 0x30));
        // Subtracting tens*8 + tens*2, which is tens*10, leaves the units digit, so 47 - 40 gives
        // 7.
        value = value - (tens << 3) - (tens << 1);
        buf.append((char) (value + 0x30));
    }

    /**
     * Handles any number of integer digits.
     * This is a handler method for {@link #appendPadded}.
     */
    private static void handleAnyDigits(Appendable buf, int value, int size) throws IOException {
        int digits;
        if (value < 1000) {
            digits = 3;
        } else if (value < 10000) {
            digits = 4;
        } else {
            // The digit count is floor(log10(value)) + 1. For example, 123456 gives 5.09, which
            // becomes 6.
            digits = (int) (Math.log(value) / LOG_10) + 1;
        }
        while (size > digits) {
            buf.append('0');
            size--;
        }
        buf.append(Integer.toString(value));
    }

    /**
     * Reads two ASCII digits at position as d0*10 + d1, so "59" gives 59. Non-digits are not
     * checked and give meaningless values, and fewer than two characters throws.
     */
    public static int parseTwoDigits(int position, CharSequence text) {
        int d0 = text.charAt(position) - 48;
        int d1 = text.charAt(position + 1) - 48;
        return (d0 << 3) + (d0 << 1) + d1;
    }

    static {
        ZERO = 0;
    }
}

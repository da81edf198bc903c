/*
 * Formats a Long as an amount with two implied decimals, grouping the integer part with commas.
 */
package app.util;

public class NumberFormatter {
    public static String format(Long number) {
        // Long.toString always produces an optional minus sign followed by digits, so this test
        // passes for any non-null value.
        if (!number.toString().matches("\\-?[0-9]+")) {
            return null;
        } else {
            String temp_number = number.toString();
            boolean isNegative = false;
            if (temp_number.charAt(0) == '-') {
                temp_number = temp_number.substring(1);
                isNegative = true;
            }
            StringBuilder sb = new StringBuilder();
            int len;
            int i;
            // Inputs of one or two digits are padded into the fraction: 5 gives "0.05" and 42
            // gives "0.42".
            if (temp_number.length() == 1) {
                sb.append("0.0").append(temp_number);
            } else if (temp_number.length() == 2) {
                sb.append("0.").append(temp_number);
            } else {
                // Drops the last two digits, which become the decimals appended after the loop.
                temp_number = temp_number.substring(0, temp_number.length() - 2);
                len = temp_number.length();

                // Walks the digits from the right and inserts a comma before every fourth digit,
                // building the text backwards. For 1234567 the integer part "12345" is built as
                // "543,21".
                for(i = 1; i <= len; ++i) {
                    if ((i - 1) % 3 == 0 && i != 1) {
                        sb.append(",");
                    }
                    sb.append(temp_number.substring(len - i, len - i + 1));
                }
                // Reversing turns "543,21" into "12,345", and the last two digits of the original
                // number give "12,345.67".
                sb.reverse().append(".").append(number.toString().substring(number.toString().length() - 2));
            }
            // The sign was stripped earlier so that the padding and grouping apply to the digits
            // only; -5 gives "-0.05".
            if (isNegative) {
                return "-" + sb.toString();
            } else {
                return sb.toString();
            }
        }
    }
}

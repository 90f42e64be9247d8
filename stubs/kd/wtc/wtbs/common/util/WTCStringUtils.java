/*
 * Stand-in for the host platform's WTCStringUtils.
 */
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    public static String joinOnComma(String[] parts) {
        return String.join(",", parts);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}

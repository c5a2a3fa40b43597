/*
 * Checks an 18-character ID number: each of the first 17 digits is multiplied by its WEIGHTS
 * entry, and the sum % 11 picks from CHECK_CODES the character the last position must hold.
 */
package info.cd120.app.doctor.utils;

public class CardCheckUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** An 18-character resident ID number whose last character matches its checksum. */
    public static boolean isIdCardNum(String id) {
        // A lowercase final x also passes, since both checks upper-case it.
        if (id == null || !id.toUpperCase().matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

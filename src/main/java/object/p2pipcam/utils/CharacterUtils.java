/*
 * Builds random 16-character strings from lowercase letters and digits.
 */
package object.p2pipcam.utils;

import java.util.Random;

public class CharacterUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** A new random name of 16 letters and digits. */
    public static String getRandomString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each character is drawn uniformly from the 36 in CHARS, so repeats can occur.
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}

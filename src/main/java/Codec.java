/*
 * Base64, the encoding of the MSISDN service's protocol and of the uid.
 */
import java.io.ByteArrayOutputStream;

public final class Codec {

    /**
     * A character's index in this string is its 6-bit value.
     */
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(String text) {
        // getBytes uses the platform's default encoding, so non-ASCII text encodes differently
        // from one device to another.
        byte[] bytes = text.getBytes();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 3) {
            // Only the last group can hold fewer than 3 bytes; the missing ones are filled with
            // zero bits below.
            int count = Math.min(3, bytes.length - i);
            int group = 0;
            for (int j = 0; j < 3; j++) {
                // The & 0xff stops a negative (signed) byte from filling the high bits with ones.
                group = (group << 8) | (j < count ? bytes[i + j] & 0xff : 0);
            }
            for (int j = 0; j < 4; j++) {
                // n input bytes need n + 1 characters, and '=' pads the rest. "M" (0x4D) gives
                // group 0x4D0000, which yields 19 'T' and 16 'Q', then "==", for "TQ==".
                result.append(j <= count ? ALPHABET.charAt((group >> (18 - 6 * j)) & 63) : '=');
            }
        }
        return result.toString();
    }

    /** Characters outside the alphabet, such as the '=' padding, are passed over. */
    public static byte[] decode(String text) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                continue;
            }
            bits = (bits << 6) | value;
            count += 6;
            // Once 8 bits are held, the top 8 of them make a byte. For "TQ==": bits = 19 << 6 | 16
            // = 1232, count 12, and (1232 >> 4) & 0xff = 0x4D is written. The 4 bits left over are
            // dropped. Bits shifted out of the int's top do no harm, because only the low count +
            // 8 bits are ever read.
            if (count >= 8) {
                count -= 8;
                result.write((bits >> count) & 0xff);
            }
        }
        return result.toByteArray();
    }
}

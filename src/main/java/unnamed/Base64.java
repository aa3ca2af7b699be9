/*
 * Encodes bytes into the standard Base64 alphabet and decodes them back, using two lookup tables
 * built once in the static initializer. encode writes 4 characters per 3 input bytes and pads the
 * last group with '='. It inserts LINE_SEPARATOR after every 76 output characters and adds one at
 * the end when the last line is shorter. decode first passes its input through stripInvalid, so
 * whitespace and characters outside the alphabet are dropped before groups of 4 become 3 bytes.
 */
package unnamed;

public final class Base64 {
    /**
     * decodeTable maps an ASCII code to its 6-bit value, or -1 outside the alphabet; encodeTable
     * maps the values 0..63 back to characters.
     */
    private static byte[] decodeTable;
    private static byte[] encodeTable;
    public static final byte[] LINE_SEPARATOR;

    /**
     * Negative bytes are rejected before the table lookup, so decodeTable is indexed only with
     * 0..127; '=' (61) passes even though it has no table value.
     */
    public static final boolean isValidChar(byte charValue) {
        if (charValue < 0) {
            return false;
        }
        if (charValue != 61 && decodeTable[charValue] == -1) {
            return false;
        }
        return true;
    }

    /**
     * For n input bytes the output is 4 * ceil(n/3) characters plus one separator per started
     * 76-character line. For example, 4 bytes give 8 characters on one partial line, so the result
     * is 9 bytes ending in a newline. Empty input gives an empty array.
     */
    public static final byte[] encode(byte[] input) {
        int numBits = input.length * 8;
        int remainderBits = numBits % 24;
        int numEncodedBitGroups = numBits / 24;
        int numBytesToEncode;
        if (remainderBits != 0) {
            numBytesToEncode = (numEncodedBitGroups + 1) * 4;
        } else {
            numBytesToEncode = numEncodedBitGroups * 4;
        }
        int numLines;
        if (numBytesToEncode % 76 == 0) {
            numLines = LINE_SEPARATOR.length == 0 ? 0 : numBytesToEncode / 76;
        } else {
            numLines = LINE_SEPARATOR.length == 0 ? 0 : numBytesToEncode / 76 + 1;
        }
        int numEncodedBytes = numBytesToEncode + numLines * LINE_SEPARATOR.length;
        byte[] encodedBytes = new byte[numEncodedBytes];
        // write position, position of the next line separator, separators written so far
        int i = 0;
        // k is the write position of the next separator: 76 at first, then 76*(l+1) + l*separator
        // length, which is 153 after one newline.
        int k = 76;
        int l = 0;
        int group;
        for (group = 0; group < numEncodedBitGroups; group++) {
            int temp = group * 3;
            byte byte1 = input[temp];
            byte byte2 = input[temp + 1];
            byte byte3 = input[temp + 2];
            byte lookupKey = (byte) (byte2 & 15);
            byte lowBits = (byte) (byte1 & 3);
            // For a negative byte the arithmetic shift copies the sign bit, and XOR with 192
            // clears the two copied top bits. For example, byte1 = -1 gives -1 >> 2 = -1, and -1 ^
            // 192 cast to byte is 63.
            byte sextet1 = (byte1 & -128) == 0 ? (byte) (byte1 >> 2) : (byte) (byte1 >> 2 ^ 192);

            // The same XOR trick keeps only byte2's top 4 bits (XOR 240) and byte3's top 2 bits
            // (XOR 252) as small non-negative values.
            byte sextet2 = (byte2 & -128) == 0 ? (byte) (byte2 >> 4) : (byte) (byte2 >> 4 ^ 240);
            byte sextet3 = (byte3 & -128) == 0 ? (byte) (byte3 >> 6) : (byte) (byte3 >> 6 ^ 252);
            encodedBytes[i] = encodeTable[sextet1];
            // The second character joins byte1's low 2 bits with byte2's top 4, the third joins
            // byte2's low 4 bits with byte3's top 2, and the fourth is byte3's low 6 bits.
            encodedBytes[i + 1] = encodeTable[sextet2 | lowBits << 4];
            encodedBytes[i + 2] = encodeTable[lookupKey << 2 | sextet3];
            encodedBytes[i + 3] = encodeTable[byte3 & 63];
            i += 4;
            if (i == k) {
                System.arraycopy(LINE_SEPARATOR, 0, encodedBytes, i, LINE_SEPARATOR.length);
                l++;
                k = 76 * (l + 1) + l * LINE_SEPARATOR.length;
                i += LINE_SEPARATOR.length;
            }
        }
        int temp = group * 3;
        // One leftover byte becomes two characters plus "=="; two leftover bytes become three
        // characters plus one '='.
        if (remainderBits == 8) {
            byte byte1 = input[temp];
            byte lowBits = (byte) (byte1 & 3);
            byte sextet1 = (byte1 & -128) == 0 ? (byte) (byte1 >> 2) : (byte) (byte1 >> 2 ^ 192);

            encodedBytes[i] = encodeTable[sextet1];
            encodedBytes[i + 1] = encodeTable[lowBits << 4];
            encodedBytes[i + 2] = 61;
            encodedBytes[i + 3] = 61;
        } else if (remainderBits == 16) {
            byte byte1 = input[temp];
            byte byte2 = input[temp + 1];
            byte lookupKey = (byte) (byte2 & 15);
            byte lowBits = (byte) (byte1 & 3);
            byte sextet1 = (byte1 & -128) == 0 ? (byte) (byte1 >> 2) : (byte) (byte1 >> 2 ^ 192);

            byte sextet2 = (byte2 & -128) == 0 ? (byte) (byte2 >> 4) : (byte) (byte2 >> 4 ^ 240);
            encodedBytes[i] = encodeTable[sextet1];
            encodedBytes[i + 1] = encodeTable[sextet2 | lowBits << 4];
            encodedBytes[i + 2] = encodeTable[lookupKey << 2];
            encodedBytes[i + 3] = 61;
        }
        // A last line shorter than 76 characters got no separator in the loop, so one is placed at
        // the very end.
        if (l < numLines) {
            System.arraycopy(LINE_SEPARATOR, 0, encodedBytes, numEncodedBytes - LINE_SEPARATOR.length,
                    LINE_SEPARATOR.length);
        }
        return encodedBytes;
    }

    /**
     * Sizing example: "QQ==" is one group with two trailing '=', so length drops to 2 and the
     * output holds 2 - 1 = 1 byte, (16 << 2) | (16 >> 4) = 65. Input made only of '=' yields an
     * empty array.
     */
    public static final byte[] decode(byte[] input) {
        input = stripInvalid(input);
        if (input.length == 0) {
            return new byte[0];
        }
        // Number of 4-character groups; the output size, length minus groups, gives 3 bytes per
        // full group and 1 or 2 for a padded last one.
        int numEncodedBytes = input.length / 4;
        int numLastDecodedBytes = 0;
        int length = input.length;
        // skip trailing padding
        do {
            // Each pass drops one trailing '=' by shortening length, until the last counted
            // character is not '='.
            if (input[length - 1] != 61) {
                byte[] decodedBytes = new byte[length - numEncodedBytes];
                for (int i = 0; i < numEncodedBytes; i++) {
                    int quadIndex = i * 4;
                    byte c3 = input[quadIndex + 2];
                    byte c4 = input[quadIndex + 3];
                    byte byte1 = decodeTable[input[quadIndex]];
                    byte byte2 = decodeTable[input[quadIndex + 1]];
                    // A group ending in "==" yields one byte and one ending in a single '=' yields
                    // two; only full groups write three.
                    if (c3 != 61 && c4 != 61) {
                        byte byte3 = decodeTable[c3];
                        byte byte4 = decodeTable[c4];
                        decodedBytes[numLastDecodedBytes] = (byte) (byte1 << 2 | byte2 >> 4);
                        // Precedence makes byte3 >> 2 & 15 equal to (byte3 >> 2) & 15, the top 4
                        // of byte3's 6 bits; the byte casts drop bits shifted past 8.
                        decodedBytes[numLastDecodedBytes + 1] = (byte) ((byte2 & 15) << 4 | byte3 >> 2 & 15);
                        decodedBytes[numLastDecodedBytes + 2] = (byte) (byte3 << 6 | byte4);
                    } else if (c3 == 61) {
                        decodedBytes[numLastDecodedBytes] = (byte) (byte1 << 2 | byte2 >> 4);
                    } else if (c4 == 61) {
                        byte byte3 = decodeTable[c3];
                        decodedBytes[numLastDecodedBytes] = (byte) (byte1 << 2 | byte2 >> 4);
                        decodedBytes[numLastDecodedBytes + 1] = (byte) ((byte2 & 15) << 4 | byte3 >> 2 & 15);
                    }
                    numLastDecodedBytes += 3;
                }
                return decodedBytes;
            }
        } while (--length != 0);
        return new byte[0];
    }

    /**
     * Keeps '=' and alphabet characters in order, drops CR, LF, space, tab and anything
     * isValidChar rejects, then copies the kept bytes into an array of exact size.
     */
    public static final byte[] stripInvalid(byte[] input) {
        byte[] validBytes = new byte[input.length];

        int numValidBytes = 0;
        for (int i = 0; i < input.length; i++) {
            switch (input[i]) {
            case 10:
            case 13:
            case 32:
            case 9:
                break;

            default:
                if (isValidChar(input[i])) {
                    validBytes[numValidBytes++] = input[i];
                }
                break;
            }
        }
        byte[] strippedBytes = new byte[numValidBytes];
        System.arraycopy(validBytes, 0, strippedBytes, 0, numValidBytes);
        return strippedBytes;
    }

    static {
        LINE_SEPARATOR = "\n".getBytes();

        decodeTable = new byte[255];
        for (int i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }
        // Upper-case letters map to 0..25, lower-case to 26..51, digits to 52..61, '+' to 62 and
        // '/' to 63; encodeTable lists the same characters in value order.
        for (int i = 90; i >= 65; i--)
            decodeTable[i] = ((byte) (i - 65));
        for (int i = 122; i >= 97; i--) {
            decodeTable[i] = ((byte) (i - 97 + 26));
        }
        for (int i = 57; i >= 48; i--)
            decodeTable[i] = ((byte) (i - 48 + 52));
        decodeTable[43] = 62;
        decodeTable[47] = 63;

        encodeTable = new byte[64];
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = ((byte) (65 + i));
        }
        int i = 26;
        for (int k = 0; i <= 51; k++) {
            encodeTable[i] = ((byte) (97 + k));
            i++;
        }
        i = 52;
        for (int k = 0; i <= 61; k++) {
            encodeTable[i] = ((byte) (48 + k));
            i++;
        }
        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }
}

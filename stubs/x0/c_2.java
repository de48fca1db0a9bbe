/*
 * Stand-in for FastBle's HexUtil.
 */
package x0;

public class c_2 {

    /** The bytes as hex, two digits each. */
    public static String b(byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hex.append(String.format("%02x", b & 0xFF));
            }
        }
        return hex.toString();
    }
}

package lib.tan8.util;

public class HexUtil {

	/** Two upper-case hex digits, e.g. (byte) 0x0a gives "0A" and (byte) -1 gives "FF". */
	public static String toHexString(byte b) {
		return String.format("%02X", b & 0xFF);
	}
}

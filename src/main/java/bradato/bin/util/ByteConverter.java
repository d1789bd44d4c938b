package bradato.bin.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Converts the values of the project files to bytes and back.
 */
public class ByteConverter {
	
	public static byte[] getBytes(float value) {
		// Four bytes, big-endian, the ByteBuffer default.
		return ByteBuffer.allocate(Float.BYTES).putFloat(value).array();
	}
	
	public static byte[] getBytes(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}
	
	public static float toFloat(byte[] bytes) {
		// Reads the first four bytes, big-endian. Fewer throws BufferUnderflowException.
		return ByteBuffer.wrap(bytes).getFloat();
	}
	
	public static String toString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
	
	/**
	 * Tells if all bits of a flag are set in a value.
	 */
	public static boolean isFlagSet(int value, int flag) {
		// Flag 6 is set in 7 but not in 4. Flag 0 is always set.
		return (value & flag) == flag;
	}
	
}

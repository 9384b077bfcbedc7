package jp.brinobex.GoodiaPoints;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The values that other apps write: Base64 of the number's UTF-8 bytes, XOR-ed in turn with the
 * app name's bytes.
 */
public class GoodiaPointsCrypto {
	public static String decode(String appName, String text) {
		byte[] key = appName.getBytes(StandardCharsets.UTF_8);
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		for (int i = 0; i < data.length; i++) {
			// The key repeats: with a 3-byte key, data[4] uses key[1]. An empty appName makes %
			// throw ArithmeticException.
			data[i] ^= key[i % key.length];
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}

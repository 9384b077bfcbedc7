/*
 * Tests a content provider that other apps write points to. Each update carries a number, XOR-ed
 * with a key and then Base64-encoded, in a 'value' column. A query on the same URI returns the
 * decoded stored number as text. Stored values are clamped to the range 0..9999. A URI with any
 * other path is neither updated nor queryable.
 */
package jp.brinobex.GoodiaPoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GoodiaPointsProviderTest {
	private static final Uri POINTS = Uri.parse("content://jp.brinobex.TownHouse.GoodiaPoints.provider/goodiapoints");

	/** What another app writes: the number's bytes XOR-ed in turn with the app name's, in Base64. */
	private static ContentValues encoded(String number) {
		byte[] key = "TownHouse".getBytes(StandardCharsets.UTF_8);
		byte[] data = number.getBytes(StandardCharsets.UTF_8);
		// The key has 9 bytes, so the index wraps through i % key.length only for numbers longer
		// than 9 characters.
		for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
		ContentValues values = new ContentValues();
		values.put("value", Base64.encodeToString(data, Base64.DEFAULT));
		return values;
	}

	private static String stored(ContentResolver resolver) {
		try (Cursor c = resolver.query(POINTS, null, null, null, null)) {
			// This assumes a row exists; even before any update, the first query reads '0'.
			c.moveToFirst();
			return c.getString(c.getColumnIndexOrThrow("value"));
		}
	}

	@Test
	public void updatesStoreTheDecodedPointsClampedAndQueryGivesThemBack() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		assertEquals("0", stored(resolver));
		assertEquals(1, resolver.update(POINTS, encoded("1234"), null, null));
		assertEquals("1234", stored(resolver));
		// 123456 is above the upper bound and is stored as 9999. Below, -5 is under zero and is
		// stored as 0.
		resolver.update(POINTS, encoded("123456"), null, null);
		assertEquals("9999", stored(resolver));
		resolver.update(POINTS, encoded("-5"), null, null);
		assertEquals("0", stored(resolver));

		Uri other = Uri.parse("content://jp.brinobex.TownHouse.GoodiaPoints.provider/other");
		// update returns the count of changed rows: 1 on the points path and 0 on any other path.
		// The other path also leaves the stored value untouched.
		assertEquals(0, resolver.update(other, encoded("77"), null, null));
		assertNull(resolver.query(other, null, null, null, null));
		assertEquals("0", stored(resolver));
	}
}

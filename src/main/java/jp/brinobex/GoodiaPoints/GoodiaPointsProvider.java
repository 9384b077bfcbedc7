/*
 * Exposes one stored points value through a content URI. Query reads the row whose key is
 * "goodiapoints". Update decodes an incoming value, clamps it to 0..9999 and writes it back as a
 * string. Both use the GoodiaPointsSQLite helper created in onCreate, while insert, delete and
 * getType do nothing and return null or 0.
 */
package jp.brinobex.GoodiaPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class GoodiaPointsProvider extends ContentProvider {

	private final static String appName = "TownHouse";
	/**
	 * The authority embeds appName, so CONTENT_URI and the matcher entry below change with it and
	 * must agree with the authority the provider is registered under.
	 */
	private final static String authority = "jp.brinobex." + appName + ".GoodiaPoints" + ".provider";
	private final static String uri = "content://" + authority + "/" + "goodiapoints";
	public static final Uri CONTENT_URI = Uri.parse(uri);
	public static final String SELECTION = null;
	public static final String[] SELECTION_ARGS = null;
	public static final String SORT_ORDER = null;
	private static int GOODIAPOINT_ID = 1;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
	}

	private String TAG = "GoodiaPointsProvider";

	private GoodiaPointsSQLite db = null;
	
	@Override
	public boolean onCreate() {
        Log.v(TAG, "onCreate");

		db = new GoodiaPointsSQLite(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.v(TAG, "query()");

        Cursor c = null;
		// Only the goodiapoints path matches, and any other URI returns a null cursor; the
		// caller's projection, selection, arguments and sort order are ignored in favour of a
		// fixed column set and key filter.
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = "key" + "='" + "goodiapoints" + "'";
			c = db.getWritableDatabase()
					.query("goodiapoints"
							,GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS
							, where
							, null,null,null,null);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        Log.v(TAG, "update()");

		int cont = 0;

        // The value is decoded with appName before it is parsed, and this happens before the URI
        // is checked; a decoded result that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        String w = values.getAsString("value");
        w = GoodiaPointsCrypto.decode(appName, w);
        int x = Integer.parseInt(w);
        x = limitedGoodiaPoints(x);

		ContentValues finalValues = new ContentValues();
        finalValues.put("value", "" + x);

        // Returns the number of rows updated, or 0 when the URI does not match.
        if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = "key" + "='"
					+ "goodiapoints" + "'";
			cont = db
					.getWritableDatabase()
					.update("goodiapoints"
							, finalValues 
							, where
							, null);
		}

		return cont;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete()");

        return 0;
	}

	@Override
	public String getType(Uri uri) {
        Log.v(TAG, "getType()");

        return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, "insert()");

        return null;
	}

	/**
	 * Clamps to the inclusive range 0..9999, so 12000 becomes 9999, -3 becomes 0 and 500 is
	 * unchanged.
	 */
	private int limitedGoodiaPoints(int point){
		
		if ( point >= 9999){
			point = 9999;
		} else if( point <= 0){
			point = 0;
		}
		return point;
	}

}

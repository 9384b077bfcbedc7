/*
 * Opens goodiapoints.db at schema version 1 with one key-value table. On first creation it inserts
 * the goodiapoints row with the value "0", so readers can expect that row in a new database.
 */
package jp.brinobex.GoodiaPoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The goodiapoints table (key, value), holding the row ('goodiapoints', '0') from its creation.
 */
public class GoodiaPointsSQLite extends SQLiteOpenHelper {
	/**
	 * Column order for queries: key first, then value.
	 */
	public static final String[] PROJECTION_GOODIAPOINTS = {"key", "value"};

	public GoodiaPointsSQLite(Context context) {
		super(context, "goodiapoints.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is the primary key, so a plain insert of a key that already exists fails rather than
		// adding a second row.
		db.execSQL("CREATE TABLE goodiapoints (key TEXT PRIMARY KEY, value TEXT)");
		ContentValues row = new ContentValues();
		row.put("key", "goodiapoints");
		row.put("value", "0");
		db.insert("goodiapoints", null, row);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

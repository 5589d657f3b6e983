/* Replacement for SQLCipher for Android (its native libraries do not load on a JVM): hands every call on to
 * android.database.sqlite.SQLiteDatabase. The key is accepted but not applied: the file is plain SQLite. */
package net.sqlcipher.database;

import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

	public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
	public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

	private final android.database.sqlite.SQLiteDatabase mDb;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		mDb = db;
	}

	public static SQLiteDatabase openDatabase(String path, String password,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags, Object hook) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new SQLiteCursor(mDb.rawQuery(sql, selectionArgs));
	}

	public void execSQL(String sql) {
		mDb.execSQL(sql);
	}

	/** False once closed (Android's own throws there; callers ask before and after close). */
	public boolean inTransaction() {
		return mDb.isOpen() && mDb.inTransaction();
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		mDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		mDb.endTransaction();
	}

	public String getPath() {
		return mDb.getPath();
	}

	public boolean isOpen() {
		return mDb.isOpen();
	}

	public void close() {
		mDb.close();
	}

	private static class SQLiteCursor extends CursorWrapper implements Cursor {
		SQLiteCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}

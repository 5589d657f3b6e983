/* Replacement for SQLCipher for Android (its native libraries do not load on a JVM): its unchecked database error. */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {

	public SQLiteException(String message) {
		super(message);
	}
}

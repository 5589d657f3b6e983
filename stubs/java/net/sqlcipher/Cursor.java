/* Replacement for SQLCipher for Android (its native libraries do not load on a JVM): the cursor type, the
 * same as Android's (column types FIELD_TYPE_*, getters). */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

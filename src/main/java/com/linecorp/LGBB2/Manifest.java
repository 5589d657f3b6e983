/*
 * Constant name of the app-defined C2D_MESSAGE push permission.
 */
package com.linecorp.LGBB2;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.linecorp.LGBB2.permission.C2D_MESSAGE";
	}
}

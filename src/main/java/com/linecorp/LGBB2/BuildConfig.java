package com.linecorp.LGBB2;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

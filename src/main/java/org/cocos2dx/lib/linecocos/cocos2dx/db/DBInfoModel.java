package org.cocos2dx.lib.linecocos.cocos2dx.db;

/**
 * Cipher name and page size a database is opened with; 1024 is the default page size DBHelper leaves alone.
 */
public class DBInfoModel {
	private String mCipher = "";
	private int mPageSize = 1024;

	public DBInfoModel() {
	}

	public DBInfoModel(String cipher, int pageSize) {
		mCipher = cipher;
		mPageSize = pageSize;
	}

	public String getCipher() {
		return mCipher;
	}

	public int getPageSize() {
		return mPageSize;
	}
}

package org.cocos2dx.lib.linecocos.cocos2dx.db;

import jp.naver.android.commons.lang.StringUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * DBHelper Class.
 */
public class DBHelper {
	// DB
	private SQLiteDatabase mDB = null;
	/**
	 * Path, key and model are kept so that getDatabase can reopen the same database after close.
	 */
	private String mPath = "";
	private String mSecKey = "";
	DBInfoModel mDbInfoModel = null;
	
	public DBHelper(String path, String key) {
		initDB(path, key,new DBInfoModel());
	}

	public DBHelper(String path, String key, DBInfoModel dbInfoModel) {
		initDB(path, key, dbInfoModel);
	}

	private void initDB(String path, String key, DBInfoModel dbInfoModel) {
		mPath = path;
		mSecKey = key;
		mDbInfoModel = dbInfoModel;
		LogObjects.DB_LOG.debug("initDB start : " + path);
		// CREATE_IF_NECESSARY makes a missing database file open as a new empty database instead
		// of failing.
		mDB = SQLiteDatabase.openDatabase(path, key, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, null);
		LogObjects.DB_LOG.debug("initDB end : " + path);
		
		/* set Property */
		setDBInfo(dbInfoModel);
	} 
	
	/**
	 * setDBInfo: set DB Property
	 * @param dbInfoModel dbInfoModel
	 * @return void
	 */
	private void setDBInfo(DBInfoModel dbInfoModel) {
		if (dbInfoModel != null) {
			// set Cipher
			String strCipher = dbInfoModel.getCipher();

			if (!StringUtils.isBlank(strCipher)) {
				String strQuery;
				strQuery = "PRAGMA cipher='" + dbInfoModel.getCipher() + "'";
				Cursor c = mDB.rawQuery(strQuery, null);
				c.close();
			}
			
			// set Pagesize
			int pageSize = dbInfoModel.getPageSize();
			if (pageSize != 1024) {
				Cursor c = mDB.rawQuery("PRAGMA cipher_page_size = " + String.valueOf(pageSize), null);
				c.close();
			}
		}
	}
	
	public void beginTransaction() throws SQLiteException {
		try {
			// Only starts a transaction when none is open, so nested callers share one transaction
			// rather than stacking them.
			if (mDB != null && mDB.inTransaction() == false) {
				mDB.beginTransaction();
			} 
		} catch (Exception e) {
			LogObjects.DB_LOG.debug(e);
			// The original exception is only logged; the thrown SQLiteException carries just the
			// method name and database path.
			throw new SQLiteException("Exception in beginTransaction : " + mDB.getPath());
		}
	}
	
	public void setTransactionSuccessful() throws SQLiteException {
		try {
			if (mDB != null && mDB.inTransaction()) {
				mDB.setTransactionSuccessful();
			} 
		} catch (Exception e) {
			LogObjects.DB_LOG.debug(e);
			throw new SQLiteException("Exception in setTransactionSuccessful : " + mDB.getPath());
		}
	}
	
	public void endTransaction() throws SQLiteException {
		try {
			if (mDB != null && mDB.inTransaction()) {
				mDB.endTransaction();
			}
		} catch(Exception e) {
			LogObjects.DB_LOG.debug(e);
			throw new SQLiteException("Exception in endTransaction : " + mDB.getPath());
		}
	} 
	
	/**
	 * getDatabase: get mDB
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase() {
		// A handle closed by close() or purgeAllDatabase is reopened here with the saved settings.
		if (!mDB.isOpen()) {
			initDB(mPath, mSecKey, mDbInfoModel);
		}
		return mDB;
	}
	
	/**
	 * close: close Connection
	 * @return void
	 */
	public void close(){
		if (mDB != null) {
			// Ends any open transaction first; under the begin/end transaction rules, it is rolled
			// back unless setTransactionSuccessful was called.
			endTransaction();
			if (mDB.isOpen()) {
				mDB.close();
			}
		}
	}
}

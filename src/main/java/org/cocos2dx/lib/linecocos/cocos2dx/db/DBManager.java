/*
 * Runs SQL against encrypted databases for JSON requests and returns JSON result strings, keeping
 * one DBHelper per resolved path in a lazily created singleton. execute and select read path,
 * query and optional key, cipher, pagesize and closeDB, resolve the path through getDBPath, get or
 * create the helper and run the work inside one transaction. Their finally blocks end the
 * transaction and close the helper unless closeDB is false. A closed helper stays in the map and
 * reopens on its next getDatabase. purgeAllDatabase closes and forgets every helper, and
 * removeDBFile deletes a database file.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeJsonResponseGenerator;
import org.cocos2dx.lib.linecocos.utils.GsonInstance;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * DBManager Class.
 */
public class DBManager {
	private static DBManager mInstance = null;
	/**
	 * Keyed by the resolved path, so each database file has at most one helper, holding the
	 * settings of the first request for it.
	 */
	private HashMap<String, DBHelper> mDBMap = new HashMap<String, DBHelper>();
	
	private DBManager() {
	}
	
	public static DBManager getInstance() {
		if (mInstance == null) {
	        mInstance = new DBManager();
	    }
	    return mInstance;
	}
	
	/**
	 * execute: execute query
	 * @param String jsonStringParam
	 * @return String 
	 */
	public String execute(String jsonStringParam) {
		boolean closeDB = true;
		DBHelper aDBHelper = null;
	    String resultString = "";
	    // Parsing happens before the try, so malformed JSON or a non-object request throws out of
	    // the method instead of returning error JSON.
	    JsonObject jsonObj = (JsonObject)new JsonParser().parse(jsonStringParam);
	    
	    /* execute */
	    try {
			String key = "";
			if (jsonObj.has("key")) {
				key = jsonObj.get("key").getAsString();
			}
			
			String cipher = "";
			if (jsonObj.has("cipher")) {
				cipher = jsonObj.get("cipher").getAsString();
			}
			int pagesize = 1024;
			if (jsonObj.has("pagesize")) {
				pagesize = jsonObj.get("pagesize").getAsInt();
			}
			
			if (jsonObj.has("closeDB")) {
				closeDB = jsonObj.get("closeDB").getAsBoolean();
			}
			// As in select, the path goes through getDBPath, so both use the same database.
			aDBHelper = DBManager.getInstance().get(this.getDBPath(jsonObj.get("path").getAsString()), key, new DBInfoModel(cipher, pagesize));
			
	    	// Fetching the database before beginTransaction makes sure a closed helper is reopened
	    	// first.
	    	SQLiteDatabase db = aDBHelper.getDatabase();
	    	aDBHelper.beginTransaction();
	    	String query;
	    	// Array statements run in order in one transaction: if the second of ["CREATE ...",
	    	// "INSERT ..."] fails, setTransactionSuccessful is skipped and the finally block rolls
	    	// back the first too.
	    	if (jsonObj.get("query").isJsonArray()) { // array query execute
	    		JsonArray array = jsonObj.get("query").getAsJsonArray();
				for(int idx = 0; idx < array.size(); idx++) {		
					query = array.get(idx).getAsString();
					db.execSQL(query);
				}
	    	} else { // single query
	    		query = jsonObj.get("query").getAsString();
	    		db.execSQL(query);
	    	}
	    	
	    	aDBHelper.setTransactionSuccessful();
	    	
	    	resultString = NativeJsonResponseGenerator.getSuccessJsonString();
	    } catch (Exception e) {
	    	LogObjects.DB_LOG.error(e.getMessage(), e);
	    	resultString = NativeJsonResponseGenerator.getErrJsonString(e.getMessage());
	    } finally {
	    	if (aDBHelper != null) {
	    		aDBHelper.endTransaction();
	    		if (closeDB) {
	    			aDBHelper.close();
	    		}
	    	} 
	    }
	    
		return resultString;
	}
	
	/**
	 * select: select query
	 * @param String jsonStringParam
	 * @return String 
	 */
	public String select(String jsonStringParam) {
		boolean closeDB = true;
		DBHelper aDBHelper = null;
		JsonArray selectArray = new JsonArray();
		JsonObject jsonObj = (JsonObject)new JsonParser().parse(jsonStringParam);

		/* execute */
	    try {
			String key = "";
			if (jsonObj.has("key")) {
				key = jsonObj.get("key").getAsString();
			}
			
			String cipher = "";
			if (jsonObj.has("cipher")) {
				cipher = jsonObj.get("cipher").getAsString();
			}
			
			int pagesize = 1024;
			if (jsonObj.has("pagesize")) {
				pagesize = jsonObj.get("pagesize").getAsInt();
			}
			
			if (jsonObj.has("closeDB")) {
				closeDB = jsonObj.get("closeDB").getAsBoolean();
			}
			
			// An existing helper for this path is reused as is, so key, cipher and pagesize here
			// only apply when the helper is first created.
			String path = this.getDBPath(jsonObj.get("path").getAsString());
			aDBHelper = DBManager.getInstance().get(path, key, new DBInfoModel(cipher, pagesize));
			
			SQLiteDatabase db = aDBHelper.getDatabase();
			aDBHelper.beginTransaction();
			String query;
			
			/* select query execute */
			query = jsonObj.get("query").getAsString();
		    Cursor c = db.rawQuery(query, null);
		    
		    if (c.moveToFirst()) { 
	    		do {
	    			String value;
	    			String name;
	    			
	    			if (c.getCount() > 0) {
	    				JsonObject jsonCol = new JsonObject();
		    			for( int idx=0; idx<c.getColumnCount(); ++idx ) {
		    				name = c.getColumnName(idx);
		    				// Blob bytes are decoded with the platform default charset and sent as
		    				// a JSON string.
		    				if (Cursor.FIELD_TYPE_BLOB == c.getType(idx)) {
		    					byte[] strData = c.getBlob(idx);
		    					value = new String(strData);
		    					
		    				    jsonCol.addProperty(name, value);
		    				}
		    				else if (Cursor.FIELD_TYPE_FLOAT == c.getType(idx)) {
		    					double dbValue = c.getDouble (idx);
		    				    // Added as double, so the stored value keeps its precision.
		    				    jsonCol.addProperty(name, dbValue);
		    				}
		    				else if (Cursor.FIELD_TYPE_INTEGER == c.getType (idx))
		    				{
		    				    long dbValue = c.getLong (idx);
		    				    // Values inside int range are added as int, e.g. 42, while
		    				    // 3000000000 is added as long.
		    				    if ((dbValue >= Integer.MIN_VALUE) && (dbValue <= Integer.MAX_VALUE))
		    				        jsonCol.addProperty(name, (int)dbValue);
		    				    else
		    				    	jsonCol.addProperty(name, dbValue);
		    				}
		    				else if (Cursor.FIELD_TYPE_STRING == c.getType(idx))
		    				{
		    					value = c.getString(idx);
		    					jsonCol.addProperty(name, value);
		    				}
		    				else if (c.getType(idx) == Cursor.FIELD_TYPE_NULL) {
		    					
		    				}
		    			}
		    			
		    			selectArray.add(jsonCol);
	    			} 
	    			
	    		} while (c.moveToNext());
	    	}
		    c.close();
			
	    	aDBHelper.setTransactionSuccessful();
	    } catch (Exception e) {
	    	LogObjects.DB_LOG.error(e.getMessage(), e);
	    	// The finally block still ends the transaction and closes before this error string is
	    	// returned.
	    	return NativeJsonResponseGenerator.getErrJsonString(e.getMessage());
	    } finally {
	    	if (aDBHelper != null) {
	    		aDBHelper.endTransaction();
	    		if (closeDB) {
	    			aDBHelper.close();
	    		}
	    	}
	    }
	    
		// On success the shape is {"result":true,"response":[...]}, with an empty array when the
		// query returns no rows.
		JsonObject finalObject = new JsonObject();
		finalObject.addProperty("result", true);
		finalObject.add("response", selectArray);
		
	    return GsonInstance.getInstance().getGson().toJson(finalObject);
	}
	
	/**
	 * Creates and stores a helper only on the first request for a path; later calls return that
	 * helper and ignore the given key and model.
	 */
	private DBHelper get(String path, String key, DBInfoModel dConfigModel) {
		DBHelper db = mDBMap.get(path);
		if (db == null) {
			db = new DBHelper(path, key, dConfigModel);
			mDBMap.put(path, db);
		}
		return db;
	}
	
	/**
	 * purgeDatabase: no longer supported, always returns an error
	 * @param String jsonStringParam
	 * @return String
	 * @推奨しない
	 */
	public String purgeDatabase(String jsonStringParam) {
		return NativeJsonResponseGenerator.getErrJsonString("DO NOT USE PURGE ANYMORE");
	}
	
	/**
	 * purgeAllDatabase
	 * @return String
	 */
	public String purgeAllDatabase() {
		LogObjects.DB_LOG.debug("purgeAllDatabase");
		Collection<DBHelper> collection = mDBMap.values();
		Iterator<DBHelper> iterator = collection.iterator();
		
		while (iterator.hasNext()) {
			DBHelper aDBHelper = iterator.next();
			
			// Each close ends any open transaction on that helper first.
			aDBHelper.close();
		}
		
		// Emptying the map makes the next request build a fresh helper, so new key or cipher
		// settings take effect.
		mDBMap.clear();
		return NativeJsonResponseGenerator.getSuccessJsonString();
	}
	
	/**
	 * removeDBFile: removeDBFile
	 * @param String jsonStringParam
	 * @return String
	 */
	public String removeDBFile(String jsonStringParam) {   			
		String retString;
		
		JsonObject jsonObj = (JsonObject)new JsonParser().parse(jsonStringParam);  	
		
		try {
			String path = this.getDBPath(jsonObj.get("path").getAsString());
			
			File targetFile = new File(path); // create File Object
    		// The result of delete is not checked, so success is returned even when no file
    		// existed. A helper for this path stays in the map.
    		targetFile.delete(); // file delete
    		
    		retString = NativeJsonResponseGenerator.getSuccessJsonString();
        } catch (Exception e) {
        	LogObjects.DB_LOG.error(e.getMessage(), e);
        	retString = NativeJsonResponseGenerator.getErrJsonString(e.getMessage());
        }
		
		return retString;
	}

	/**
	 * getDBPath: get DB path in absolutePath
	 * @param origPath
	 * @return String
	 */
	public String getDBPath(String origPath) {
		String path = origPath;
		// For "assets/data/game.db", substring(7) gives "data/game.db", copied to filesDir +
		// "/data/game.db".
		if(path.startsWith("assets/")){
			path = path.substring(7);
			String file = LineCocosApplication.getContext().getFilesDir().getAbsolutePath() + "/" + path;
			File f = new File(file);
			// Copies only when the target is missing, so an existing copy and any changes written
			// to it are kept.
			if(!f.exists()){
				InputStream in = null;
				OutputStream out = null;
	        	try {
	        		in = LineCocosApplication.getContext().getAssets().open(path);
		            File parentFile = f.getParentFile();
		            // Creates nested folders such as "data/" so the output stream can open the
		            // file.
		            parentFile.mkdirs();
		            
		            out = new FileOutputStream(file);
		            byte[] buf = new byte[1024];
		            int len;
		            // Copies in 1024-byte chunks until read returns -1 at end of stream.
		            while ((len = in.read(buf)) != -1){
		                out.write(buf, 0, len);
		            }
		            in.close();
		            out.flush();
		            out.close();
	        	} catch(IOException e) {
	        		e.printStackTrace();
	        		// On a copy failure the streams are closed and the partial copy is removed, so a
	        		// later call copies again. The original "assets/" path is returned unchanged.
	        		try {
	        			if (in != null) {
	        				in.close();
	        			}
	        			if (out != null) {
	        				out.close();
	        			}
	        		} catch (IOException closeError) {
	        		}
	        		f.delete();
	        		return origPath;
	        	}
			}
			// The absolute path of the copy is returned whether it was just made or already there;
			// paths without "assets/" come back unchanged.
			path = file;
		}
		return path;
	}
}

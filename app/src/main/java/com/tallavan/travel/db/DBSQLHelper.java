package com.tallavan.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallavan.travel.bean.ChatSession;

import java.util.ArrayList;
import java.util.List;

public class DBSQLHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "dgwcache.db";
	// 对于数据库的）版本升级操作
	private static final int DATABASE_VERSION = 1;
	private static DBSQLHelper dbSqLite = null;
	
	public final String MSGSESSION_ID = "sessionId";
	public final String MSGSESSION_NAME = "name";
	public final String MSGSESSION_USERID = "userId";
	public final String MSGSESSION_COMPANYNAME = "companyName";
	public final String MSGSESSION_TELEPHONE = "telePhone";
	public final String MSGSESSION_MSG = "lastword";
	public final String MSGSESSION_TIME = "time";
	public final String MSGSESSION_MSGCOUNT = "msgCount";
	public final String MSGSESSION_INSETTIME = "insertTime";

	private DBSQLHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DBSQLHelper getInstanse(Context context) {
		if (dbSqLite == null) {
			dbSqLite = new DBSQLHelper(context, null, null, DATABASE_VERSION);
		}
		return dbSqLite;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS db_msg_session ( rowid INTEGER PRIMARY KEY  autoincrement,"+MSGSESSION_ID+" TEXT ,"+MSGSESSION_NAME+" TEXT,"+MSGSESSION_COMPANYNAME+" TEXT,"+MSGSESSION_TELEPHONE+" TEXT,"+MSGSESSION_TIME+" TEXT,"+MSGSESSION_MSG+" TEXT,"+MSGSESSION_MSGCOUNT+" INTEGER,"+MSGSESSION_USERID+" TEXT," +
					MSGSESSION_INSETTIME+" TIMESTAMP DEFAULT (datetime('now','localtime')))");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS db_msg_session");
		onCreate(db);
	}
	/**
	 * 获取缓存数据，按创建时间进行排序
	 * 
	 * @return
	 */
	public List<ChatSession> getChatSessionData() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ChatSession> chatSessions = new ArrayList<ChatSession>();
		if (dbSqLite != null) {
			try {
				db = dbSqLite.getReadableDatabase();
				String sql = "select * from db_msg_session order by insertTime desc";
				cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ChatSession session = new ChatSession();
						session.setSessionId(cursor.getString(cursor.getColumnIndex(MSGSESSION_ID)));
						session.setMsgCount(cursor.getInt(cursor.getColumnIndex(MSGSESSION_MSGCOUNT)));
						session.setTime(cursor.getString(cursor.getColumnIndex(MSGSESSION_TIME)));
						session.setLastword(cursor.getString(cursor.getColumnIndex(MSGSESSION_MSG)));
						session.setCompanyName(cursor.getString(cursor.getColumnIndex(MSGSESSION_COMPANYNAME)));
						session.setName(cursor.getString(cursor.getColumnIndex(MSGSESSION_NAME)));
						session.setTelePhone(cursor.getString(cursor.getColumnIndex(MSGSESSION_TELEPHONE)));
						session.setDbTime(cursor.getLong(cursor.getColumnIndex(MSGSESSION_INSETTIME)));
						chatSessions.add(session);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
			}
		}
		return chatSessions;
	}
	
	/**
	 * 获取未读消息
	 * 
	 * @return
	 */
	public int getUnReadCount() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int unReadCount = 0;
		if (dbSqLite != null) {
			try {
				db = dbSqLite.getReadableDatabase();
				String sql = "select "+MSGSESSION_MSGCOUNT+" from db_msg_session where "+MSGSESSION_MSGCOUNT+" > 0 ;";
				cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						unReadCount += cursor.getInt(cursor.getColumnIndex(MSGSESSION_MSGCOUNT));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
			}
		}
		return unReadCount;
	}
	
	/**
	 * 添加缓存数据
	 */
	public int addChatSession(ChatSession session) {
		int flag = 0;
		session.setDbTime(System.currentTimeMillis());
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (dbSqLite != null) {
			db = dbSqLite.getWritableDatabase();
			try {
				cursor = db.rawQuery("select "+MSGSESSION_MSGCOUNT+" from db_msg_session where "+MSGSESSION_ID+" = ? ;", new String[] { String.valueOf(session.getSessionId()) });
				ContentValues values = new ContentValues();
				values.put(MSGSESSION_TIME, session.getTime());
				values.put(MSGSESSION_MSG, session.getLastword());
				values.put(MSGSESSION_COMPANYNAME, session.getCompanyName());
				values.put(MSGSESSION_NAME, session.getName());
				values.put(MSGSESSION_TELEPHONE, session.getTelePhone());
				values.put(MSGSESSION_INSETTIME, session.getDbTime());
				if (cursor != null && cursor.getCount() >= 1) {
					int msgCount = 0;
					while (cursor.moveToNext()) {
						msgCount += cursor.getInt(cursor.getColumnIndex(MSGSESSION_MSGCOUNT));
					}
					session.setMsgCount(session.getMsgCount()+msgCount);
					values.put(MSGSESSION_MSGCOUNT, session.getMsgCount());
					flag = db.update("db_msg_session", values, " "+MSGSESSION_ID+"  = ? ", new String[] { session.getSessionId() });
				} else {
					values.put(MSGSESSION_ID, session.getSessionId());
					values.put(MSGSESSION_MSGCOUNT, session.getMsgCount());
					flag = (int) db.insert("db_msg_session", null, values);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
			}
		}
		return flag;
	}
	/**
	 * 初始化检索记录，最多存放10条最新的检索记录
	 */
	public void initSearchRecord(String tabName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (dbSqLite != null) {
			try {
				db = dbSqLite.getReadableDatabase();
				cursor = db.rawQuery("SELECT COUNT(*) AS C  FROM "+tabName, null);
				if (cursor.getCount() > 0) { // 1.得到当前已经存在数据
					cursor.moveToNext();
					int count = cursor.getInt(cursor.getColumnIndex("C"));
					if (count >= 10) {
						db.execSQL("delete from "+tabName+" where insertdate = (select min(insertdate) from "+tabName+"); ");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}

	public int delTabDatas(String tabName){
		int flag = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (dbSqLite != null) {
			try {
				db = dbSqLite.getWritableDatabase();
				flag = db.delete(tabName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				flag = -1;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
			}
		}else{
			return  -1;
		}
		return flag;
	}

}

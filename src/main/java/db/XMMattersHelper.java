/*
 * Opens the SQLite database named by name at version ver and keeps one matters table. onCreate
 * builds it with a pag text column. onUpgrade drops the table, losing its rows, and recreates it
 * with a flag Integer column instead, so the schema depends on which path ran.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class XMMattersHelper extends SQLiteOpenHelper {
	public static String name = "mydb";
	/**
	 * Raising ver above the stored version makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public static int ver = 1;

	/**
	 * 创建表格的时候需要这么写,带着 上下文,name,名字,版
	 * 
	 * @param context
	 */
	public XMMattersHelper(Context context) {
		super(context, name, null, ver);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("tag", "创建数据库*-*--*--");
		String createTable = " create table matters"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title text,time date,remark text," + "type text,pag text);";
		db.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String drop_table = " drop table matters";
		db.execSQL(drop_table);
		String createTable = " create table matters"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title text,time date,remark text," + "type text,flag Integer);";
		db.execSQL(createTable);

	}

}

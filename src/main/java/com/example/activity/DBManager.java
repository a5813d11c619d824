/*
 * Gives read-only access to a bundled city database. openDatabase copies the raw resource city
 * into the app's database path on first use, then opens that file; getDatabase hands out the open
 * handle and closeDatabase closes it. getDatabase returns null until openDatabase has run.
 */
package com.example.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.ximidemo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 省市区数据库：首次打开时把 R.raw.city 复制到应用的数据库目录 */
public class DBManager {

	private static final String DB_NAME = "city.db";
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			// The databases directory may not exist yet on a fresh install, and FileOutputStream
			// cannot create missing parent directories.
			file.getParentFile().mkdirs();
			try {
				InputStream in = context.getResources().openRawResource(R.raw.city);
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				part.renameTo(file); // 复制完整后才有 city.db，中途失败的下次重新复制
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}

package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.os.Environment;

/**
 * Gallery of the saved paintings. The pictures live in tbl_pic_layers, in the database at
 * DATABASE_FILENAME when external storage is mounted, or in the app's private database
 * DATABASE_NAME otherwise.
 */
public class MyDrawings extends Activity {
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/magicdoodlefree";
	public static final String DATABASE_NAME = "paintings";
	public static final String DATABASE_FILENAME = DATABASE_PATH + "/" + DATABASE_NAME + ".db";
	public static final String TABLE_PICTURE_NAME = "tbl_pic_layers";
	static boolean isOldTable = false;
}

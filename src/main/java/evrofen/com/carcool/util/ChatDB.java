/*
 * SQLite helper that owns the CarCool.db file and its single table, info_table, whose column names
 * are the public constants here. onCreate builds the table from those constants. onUpgrade drops
 * the table and rebuilds it, so all stored rows are lost when DATABASE_VERSION rises.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "CarCool.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String ID = "id";
	public static final String TO_ID = "to_id";
	public static final String FROM_ID = "from_id";
	public static final String MESSAGE = "message";
	public static final String TO_SHAP = "to_shap";
	public static final String FROM_SHAP = "from_shap";
	public static final String TO_NICK = "to_nick";
	public static final String FROM_NICK = "from_nick";
	public static final String TYPE = "type";
	public static final String IS_LOAD = "is_load";
	public static final String MKEY = "mykey";
	public static final String CREATE = "create";

	public static final String TABLE_NAME = "info_table";

	public ChatDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each column is built from its name constant as varchar(n). SQLite does not enforce n, so
		// a message longer than 150 characters is still stored. id is an autoincrementing integer
		// primary key.
		String sql = "CREATE TABLE " + TABLE_NAME + " ( " + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + TO_ID
				+ " varchar" + "(" + 10 + ")" + ", " + FROM_ID + " varchar"
				+ "(" + 10 + ")" + ", " + MESSAGE + " varchar" + "(" + 150 + ")"
				+ ", " + TO_SHAP + " varchar" + "(" + 300 + ")" + ", "
				+ FROM_SHAP + " varchar" + "(" + 20 + ")" + ", " + TO_NICK
				+ " varchar" + "(" + 10 + ")" + ", " + FROM_NICK + " varchar"
				+ "(" + 10 + ")" + ", " + TYPE + " varchar" + "(" + 10 + ")"
				+ ", " + IS_LOAD + " varchar" + "(" + 10 + ")" + ", " + MKEY + " varchar" + "("
				+ 300 + ")" + ", " + CREATE + " varchar" + "(" + 300 + ")"
				+ ", " + " INTEGER " + "); ";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public synchronized long insert() {
		long nID = 0;
		return nID;
	}
}

/*
 * Keeps the user's chosen My Feed category ids in a SQLite table on the device, one row per id
 * with the time it was added. The helper creates the table on first use. addCategory and
 * removeCategory work on the database field, so they belong between open and close.
 */
package app.core.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's My Feed category ids kept on the device, one row per chosen category. Open it before
 * adding or removing ids and close it afterwards.
 */
public class CategoryDatabase {

    private static final String DATABASE_NAME = "category_database.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CATEGORIES = "PreferredCategories";

    private OpenHelper helper;
    private SQLiteDatabase database;

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Making categoryId the primary key turns a second insert of the same id into a
            // conflict, which addCategory then ignores.
            db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " (categoryId TEXT PRIMARY KEY, addedOn INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void open(Context context) {
        // Reopening only when no database is open lets repeated open calls reuse the same
        // connection.
        if (database == null || !database.isOpen()) {
            helper = new OpenHelper(context);
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Adding an id already stored keeps the one row.
     */
    public void addCategory(Context context, String categoryId) {
        ContentValues values = new ContentValues();
        values.put("categoryId", categoryId);
        values.put("addedOn", System.currentTimeMillis());
        // With CONFLICT_IGNORE, an id already stored keeps its row and its first addedOn time.
        database.insertWithOnConflict(TABLE_CATEGORIES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeCategory(Context context, String categoryId) {
        // The id is bound as an argument; an id that isn't stored deletes nothing.
        database.delete(TABLE_CATEGORIES, "categoryId = ?", new String[]{categoryId});
    }

    public void close(Context context) {
        if (helper != null) {
            helper.close();
        }
        // Clearing both fields lets the next open build a fresh helper and connection.
        database = null;
        helper = null;
    }
}

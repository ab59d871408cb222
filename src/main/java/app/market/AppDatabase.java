package app.market;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * this class is used to open the database file to retrieve data from the database.
 * database object is an instance of the Sqlite database class.
 */
public class AppDatabase {
    /**
     * This is a single instance shared across the process; once it is opened, later calls reuse
     * it.
     */
    private static SQLiteDatabase database = null;

    /**
     * this method returns the opened database, or opens it with [ @openDatabase] if it is not open yet
     *
     * @param context Context:
     *  -the context used to open the database
     */
    public static SQLiteDatabase getDatabase(Context context) {

        if (database != null)

            return database;

        else

            return openDatabase(context);

    }

    /**
     * this method opens or creates the database and creates its tables;
     * returns null if opening or table creation fails
     *
     * @param context Context:
     *  -the context used to open the database
     */
    public static SQLiteDatabase openDatabase(Context context) {

        // When the context is null this returns the current field, which may be null. Table
        // creation runs on every open, so the SQL is expected to tolerate tables that already
        // exist.
        if (context != null && database == null)
            try {
                database = context.openOrCreateDatabase(Keys.databaseName, Context.MODE_PRIVATE, null);
                database.execSQL(Keys.createCategoryTableSql);
                database.execSQL(Keys.createSmsTableSql);

            } catch (Exception ignore) {

                // If table creation fails, the field keeps the opened database even though this
                // call returns null.
                return null;

            }

        return database;

    }
}

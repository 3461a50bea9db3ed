/*
 * Opens the app's SQLite database as a single shared SQLiteOpenHelper and defines its five tables.
 * initialize must be called with a Context before getInstance, which throws otherwise. The
 * database file is named after the package, and the schema version passed to the helper controls
 * upgrades. An upgrade drops every table and rebuilds the schema, so existing rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance = null;
    private static final String TAG = DatabaseHelper.class.getName();
    private Context context;
    private File databaseFile;

    private DatabaseHelper(Context context) {
        // Raising the version from 9 makes SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, context.getApplicationInfo().packageName + ".db", null, 9);
        this.context = context;
        // Resolves the same file path that the helper opens.
        this.databaseFile = context.getDatabasePath(context.getApplicationInfo().packageName + ".db");
    }

    public static DatabaseHelper getInstance() {
        // Throws instead of creating the helper, because no Context is available here.
        if (instance == null) {
            throw new NullPointerException();
        }
        return instance;
    }

    public static void initialize(Context context) {
        // Later calls are ignored, so the first Context passed in stays in use.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase databaseInstance) {
        databaseInstance.execSQL("CREATE TABLE user_master(id INTEGER PRIMARY KEY AUTOINCREMENT,company_logo TEXT,company_name TEXT,company_slogan TEXT,name TEXT,email_id TEXT,designation TEXT,phone_no1 TEXT,phone_no2 TEXT,fax_no TEXT,website1 TEXT,website2 TEXT,address TEXT,qr_list TEXT,create_time DATETIME,update_time DATETIME)");
        databaseInstance.execSQL("CREATE TABLE Tbl_sample_master(catalog_id INTEGER,catalog_name TEXT,sample_image TEXT,json_data TEXT,json_id INTEGER PRIMARY KEY,is_cache INTEGER,is_featured INTEGER,is_free INTEGER,is_offline INTEGER,created_time DATETIME,updated_time DATETIME)");
        databaseInstance.execSQL("CREATE TABLE tbl_purchase_items(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,purchase_prod_id TEXT,catalog_id TEXT,create_time DATETIME,update_time DATETIME)");
        // last_sync_time falls back to 0 when an insert leaves it out.
        databaseInstance.execSQL("CREATE TABLE sync_history(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,sync_catalog_id INTEGER,sync_catalog_name VARCHAR,last_sync_time DATETIME DEFAULT 0,created_at DATETIME)");
        databaseInstance.execSQL("CREATE TABLE tbl_re_edit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data VARCHAR,created_time DATETIME,updated_time DATETIME)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase databaseInstance, int oldVersion, int newVersion) {
        // Each table is dropped whatever oldVersion and newVersion are, so user data does not
        // survive a version change.
        databaseInstance.execSQL("DROP TABLE IF EXISTS user_master");
        databaseInstance.execSQL("DROP TABLE IF EXISTS Tbl_sample_master");
        databaseInstance.execSQL("DROP TABLE IF EXISTS tbl_purchase_items");
        databaseInstance.execSQL("DROP TABLE IF EXISTS sync_history");
        databaseInstance.execSQL("DROP TABLE IF EXISTS tbl_re_edit");
        onCreate(databaseInstance);
    }
}

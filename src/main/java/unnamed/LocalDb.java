/*
 * Hands out the writable database of a single SQLite helper over one file. The tables are made on
 * first open, at version 1.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

/**
 * The app's own database of conversations, messages, the contact side's groups and role configs;
 * the IM sync (not in this module) fills it.
 */
public final class LocalDb extends SQLiteOpenHelper {
    /**
     * Guarded by the synchronized get().
     */
    private static LocalDb instance;
    private final Context app;

    private LocalDb(Context app) {
        super(app, "im_local.db", null, 1);
        this.app = app;
    }

    public static synchronized SQLiteDatabase get() {
        // A helper made for an earlier application object is replaced with one for the current
        // one.
        if (instance == null || instance.app != Utils.getApp()) {
            instance = new LocalDb(Utils.getApp());
        }
        // Creates the file and runs onCreate on first use.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet.
        db.execSQL("CREATE TABLE conversation (userUid TEXT, peerUid TEXT, dialogType INTEGER, unreadCount INTEGER)");
        db.execSQL("CREATE TABLE message (sMsgId TEXT, peerUid TEXT, createTime INTEGER)");
        db.execSQL("CREATE TABLE contact_group (userUid TEXT, groupId TEXT, groupName TEXT)");
        db.execSQL("CREATE TABLE role_config (roleId INTEGER, showRoleName INTEGER, roleName TEXT, enName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Checks the per-user IM user database on real SQLite. A file for user u31 is built by hand at
 * schema version 1, then opened through AppDatabase, which must migrate it. The DAO's insert,
 * insertAll, update, delete and queries are then checked. Switching the configured user id must
 * open a separate, empty file. The file is named after UserInfoConfig's current id plus gjDB.db,
 * so that id must be set before getInstance.
 */
package com.gj.basemodule.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gj.basemodule.db.dao.ImUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The per-user IM user database on a real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * Builds an unsaved row with only uid and nickname set. Every other field keeps its Java
     * default, so systemId is 0.
     */
    private static IMUserInfo user(String uid, String nickname) {
        IMUserInfo info = new IMUserInfo();
        info.uid = uid;
        info.nickname = nickname;
        return info;
    }

    /** A version-1 file of the user is migrated (old rows get systemId 2); the next user gets his own file. */
    @Test
    public void eachUsersDatabaseIsMigratedAndQueried() {
        Context context = RuntimeEnvironment.getApplication();
        // Must be set before the file path is built and before AppDatabase.getInstance, since both
        // name the file after this id.
        UserInfoConfig.getInstance().id = "u31";
        File file = context.getDatabasePath("u31gjDB.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The hand-made table has no systemId column. Stamped as version 1 below, it makes opening
        // through AppDatabase run the migration.
        old.execSQL("CREATE TABLE im_user_info (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uid TEXT, nickname TEXT,"
                + " attention INTEGER NOT NULL, level TEXT, headPic TEXT, sex TEXT, locationCity TEXT, verified INTEGER NOT NULL,"
                + " moderatorLevel TEXT, type INTEGER NOT NULL, messageCardAvailable INTEGER NOT NULL,"
                + " isAttentionTogether INTEGER NOT NULL, canRead INTEGER NOT NULL, canChat INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX index_im_user_info_uid ON im_user_info (uid)");
        old.execSQL("INSERT INTO im_user_info (uid, nickname, attention, verified, type, messageCardAvailable,"
                + " isAttentionTogether, canRead, canChat) VALUES ('u8', '老友', 1, 0, 0, 0, 0, 1, 1)");
        old.setVersion(1);
        old.close();

        ImUserInfoDao dao = AppDatabase.getInstance().imUserInfoDao();
        IMUserInfo friend = dao.findByUid("u8");
        assertEquals("老友", friend.nickname);
        // The migration gives rows that existed before it a systemId of 2.
        assertEquals(2, friend.systemId);
        assertTrue(friend.attention && friend.canChat);

        IMUserInfo stranger = user("u9", "路人");
        stranger.systemId = 1;
        dao.insert(stranger);
        // u9 is inserted with systemId 1, then insertAll sends a second u9. The unique uid index
        // and the DAO's conflict handling must leave one u9 row: the later one, named 路人甲 with
        // default systemId 0. That gives a count of 3 (u8, u9, u10).
        dao.insertAll(Arrays.asList(user("u10", "新朋友"), user("u9", "路人甲")));
        assertEquals(3, dao.count());
        assertEquals("路人甲", dao.findByUid("u9").nickname);
        assertEquals(0, dao.findByUid("u9").systemId);

        friend.nickname = "老朋友";
        // friend was read back from the database, so it carries the u8 row's id, and update
        // rewrites that row.
        dao.update(friend);
        assertEquals("老朋友", dao.findByUid("u8").nickname);
        dao.deleteByUid("u10");
        assertNull(dao.findByUid("u10"));
        assertEquals(2, dao.getAll().size());

        // Drops the cached instance so that the next getInstance reads the new id u32 and opens
        // u32gjDB.db.
        AppDatabase.getInstance().closeInstance();
        UserInfoConfig.getInstance().id = "u32";
        assertEquals(0, AppDatabase.getInstance().imUserInfoDao().count());
        assertTrue(context.getDatabasePath("u32gjDB.db").exists());
        // Leaves no open instance behind for the u32 file.
        AppDatabase.getInstance().closeInstance();
    }
}

/*
 * Keeps one shared Room database over the im_user_info table, built lazily by getInstance and
 * queried through imUserInfoDao; closeInstance closes it and clears the cached reference so the
 * next getInstance call builds a new one.
 */
package com.gj.basemodule.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gj.basemodule.db.dao.ImUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.AppContextProvider;

@Database(entities = {IMUserInfo.class},version = 2,exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance==null){
            // The file name is the current user id followed by a fixed suffix. It is read only
            // when the instance is built, so a changed id takes effect only after closeInstance.
            instance = Room.databaseBuilder(AppContextProvider.getContext().getApplicationContext(), AppDatabase.class,  UserInfoConfig.getInstance().id+"gjDB.db")
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
        return instance;
    }
    public void closeInstance(){
        instance.close();
        instance=null;
    }
    /**
     * im_user_info表的DAO
     */
    public abstract ImUserInfoDao imUserInfoDao();

     static final Migration  MIGRATION_1_2 = new Migration(1,2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rows that existed at version 1 receive systemId 2.
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN systemId INTEGER NOT NULL DEFAULT 2");
        }
    };
}

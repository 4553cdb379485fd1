package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

/**
 * 操作im_user_info
 */
@Dao
public interface ImUserInfoDao {
    /**
     * 查询数据库数据条数
     */
    @Query("SELECT COUNT(*) FROM im_user_info")
    int count();

    /**
     * 查询指定uid用户
     */
    @Query("SELECT * FROM im_user_info WHERE uid = :uid")
    IMUserInfo findByUid(String uid);

    /**
     * 更新
     */
    @Update
    void update(IMUserInfo imUserInfo);

    /**
     * 批量插入用户
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<IMUserInfo> users);

    /**
     * 插入用户
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IMUserInfo... users);

    /**
     * 查询所有用户
     */
    @Query("SELECT * FROM im_user_info")
    List<IMUserInfo> getAll();

    /**
     * 根据uid删除用户
     */
    @Query("DELETE FROM im_user_info WHERE uid = :uid")
    void deleteByUid(String uid);
}

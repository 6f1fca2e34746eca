package com.selvarix.qqemotion.db.dao;

import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.Column$SQLType;
import com.selvarix.qqemotion.db.orm.Table;

/**
 * One row of he_bbs. _id is the local auto-increment key, while id is the value HeBBSDao matches
 * on.
 */
@Table(HeBBSDao.TABLE_NAME)
public class HeBBSDao$BBSInfo {
    @Column(PrimaryKey = true, AutoIncrement = true)
    public long _id;

    @Column(Type = Column$SQLType.integer, NotNull = true)
    public int id;
    @Column(Type = Column$SQLType.integer, NotNull = true)
    public int userId;
    @Column(NotNull = true)
    public String userAvatar;
    @Column(Type = Column$SQLType.integer, NotNull = true)
    public int packageId;
    @Column(NotNull = true)
    public String title;
    @Column(NotNull = true)
    public String sampleArray;

    /**
     * watchCount and emotions are the only columns here without NotNull.
     */
    @Column(Type = Column$SQLType.integer)
    public int watchCount;

    @Column
    public String emotions;
}

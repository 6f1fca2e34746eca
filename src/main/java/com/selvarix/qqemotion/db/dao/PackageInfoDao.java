/*
 * Keeps the package_info table of emotion packages, which gives each row a local autoincrement id
 * and matches it to the server by a unique online_id. Each writer first looks a package up by
 * online_id, then either updates that row or inserts a new one, marks it installed, and copies the
 * resulting row id back onto the passed object. Readers turn rows back into PackageInfo objects,
 * most of them filter on installed = 1, and most sort by weight. Every call uses the shared static
 * MainDatabaseHelper.database, so it must be set before any method runs.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;
import com.selvarix.qqemotion.model.HomeBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO for the package_info table. The table is built from the PackageInfo annotations in onCreate,
 * and every method goes through MainDatabaseHelper.database.
 */
public class PackageInfoDao implements DaoCreator{

    /**
     * Holds the object handed out by getInstance; it stays null until the first call.
     */
    public static PackageInfoDao instance;

    /**
     * Creates the DAO on the first call and returns that same object on every later call.
     */
    public static PackageInfoDao getInstance(){
        if(instance==null){
            instance = new PackageInfoDao();
        }
        return instance;
    }


    /**
     * 保存或者更新输入包
     *
     * @param pkgs
     * @return 新插入的表情包名称
     */
    public List bulkUpdate(List<PackageInfo> pkgs) {
        // All packages are written inside one transaction, so the whole batch is committed
        // together once the loop finishes.
        SQLiteDatabase db = MainDatabaseHelper.database;
        List installedPkgs = new ArrayList();
        try{
            db.beginTransaction();
            for(PackageInfo pkg : pkgs){
                long id = -1L;
                // online_id is unique in the table, so this finds at most one row, and whether a
                // row exists decides between update and insert.
                Cursor c = db.rawQuery("select id from package_info where online_id=?",new String[]{pkg.onlineId+""});
                try{
                    //如果此表情包已经安装过
                    if(c.moveToNext()){
                        // Existing row: keep its local id and overwrite the stored fields, also
                        // setting installed back to 1 and linking the package to its list.
                        id = DBUtils.getValueFromCursor(c, "id", Long.class);
                        ContentValues values = new ContentValues();
                        values.put("name",pkg.name);
                        values.put("cover",pkg.getCover());
                        values.put("small_cover",pkg.smallCover);
                        values.put("online_id",pkg.onlineId);
                        values.put("installed",1);
                        values.put("weight", pkg.weight);
                        // pkg.list must be non-null here; otherwise the NullPointerException is
                        // caught below, this package is not written, and pkg.id keeps its old
                        // value.
                        values.put("list_id",pkg.list.id);
                        db.updateWithOnConflict("package_info",values,"online_id=?",new String[]{pkg.onlineId + ""},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    //否则插入新的表情包
                    }else{
                        ContentValues values = new ContentValues();
                        values.put("name", pkg.name);
                        values.put("cover",pkg.getCover());
                        values.put("small_cover",pkg.smallCover);
                        values.put("online_id",pkg.onlineId);
                        values.put("installed",1);
                        values.put("weight",pkg.weight);
                        values.put("list_id",pkg.list.id);
                        // New row: the insert returns the new row id, or -1 when no row was added.
                        // Only newly inserted names go into the result. Example: for A (already
                        // stored) and B (new), A is updated, B is inserted, and the result is [B's
                        // name].
                        id = db.insertWithOnConflict("package_info",null,values,SQLiteDatabase.CONFLICT_IGNORE);
                        installedPkgs.add(pkg.name);
                    }
                    // Writes the local id back so callers can use the package without querying
                    // again.
                    pkg.id = id;
                }catch (Exception e){

                }finally {
                    // The cursor is closed for each package, even when its write threw.
                    c.close();
                }
            }
            // Reached even when single packages fail, because their exceptions are caught inside
            // the loop. An exception from rawQuery escapes the loop instead, skips this call, and
            // endTransaction then rolls back the whole batch.
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return installedPkgs;
    }

    /**
     * 保存或者更新表情包信息
     * @param packageInfo
     */
    public long update(PackageInfo packageInfo){
        // Does the same lookup-then-write as bulkUpdate for one package, without a transaction.
        // weight and list_id are not written here, so an update keeps the stored weight and list,
        // and an insert leaves them to the column defaults.
        long id = -1L;
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor c = db.rawQuery("select id from package_info where online_id=?",new String[]{packageInfo.onlineId+""});
        try{
            if(c.moveToNext()){
                id = DBUtils.getValueFromCursor(c,"id", Long.class);
                ContentValues values = new ContentValues();
                values.put("name",packageInfo.name);
                values.put("cover",packageInfo.getCover());
                values.put("small_cover",packageInfo.smallCover);
                values.put("online_id",packageInfo.onlineId);
                values.put("installed", 1);
                MainDatabaseHelper.database.updateWithOnConflict("package_info",values,"online_id=?",new String[]{packageInfo.onlineId+""},SQLiteDatabase.CONFLICT_IGNORE);
            }else{
                ContentValues values = new ContentValues();
                values.put("name", packageInfo.name);
                values.put("cover",packageInfo.getCover());
                values.put("small_cover",packageInfo.smallCover);
                values.put("online_id",packageInfo.onlineId);
                values.put("installed",1);
                id = MainDatabaseHelper.database.insertWithOnConflict("package_info",null,values,SQLiteDatabase.CONFLICT_IGNORE);
            }
        }catch (Exception e){

        }finally {
            c.close();
        }
        // Returns the existing or new local id, or -1 when the insert added no row or an exception
        // was caught.
        return id;
    }

    /**
     * 根据在线表情id列表过滤出已经安装的表情包id
     * @param onlineIds
     * @return
     */
    public List filterInstalledId(List onlineIds){
        // Builds one placeholder per online id, so the ids are bound as arguments. Only rows with
        // installed = 1 match.
        String sql = "select online_id from package_info where installed = 1 and online_id in ("+DBUtils.makePlaceholders(onlineIds.size())+")";
        Cursor c = MainDatabaseHelper.database.rawQuery(sql,DBUtils.coverToStringArray(onlineIds));
        List<Long> ids = new ArrayList<>();
        try{
            while (c.moveToNext()){
                // Values come back as Long whatever the element type of onlineIds. An exception
                // ends the loop and returns the ids read so far. Example: if only 7 of [5, 7, 9]
                // is installed, the result is [7].
                ids.add(c.getLong(c.getColumnIndex("online_id")));
            }
        }catch (Exception exception){

        }finally {
            c.close();
        }
        return ids;
    }

    /**
     * 初始化表情包信息
     * @param onlineId
     * @return packageInfo id
     */
    public long init(long onlineId){
        // Creates a row holding only online_id and installed = 0. Because online_id is unique, an
        // existing row is left untouched, and the call then returns -1 rather than that row's id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("online_id",onlineId);
        contentValues.put("installed",0);
        return MainDatabaseHelper.database.insertWithOnConflict("package_info",null,contentValues,SQLiteDatabase.CONFLICT_IGNORE);
    }




    /**
     * 更新表情安装状态
     * @param id
     * @param isInstall
     */
    public void updateInstallState(long id, boolean isInstall) {
        // id is the local row id, not online_id. The framework binds the boolean as 1 or 0, which
        // matches the installed = 1 checks in the queries.
        MainDatabaseHelper.database.execSQL("update package_info set installed=? where id =?",new Object[]{isInstall,id});
    }

    /**
     * 删除表情
     * @param packageInfo
     */
    public void deletePackage(PackageInfo packageInfo){
        // Deletes by the local id, so packageInfo must come from a query or a write that filled
        // id.
        MainDatabaseHelper.database.execSQL("delete from package_info where id=?",new Object[]{packageInfo.id});
    }

    public Set queryAllInstalledPkgId(){
        // Collects the online_id of every installed row. The order by weight is lost in the
        // HashSet, so callers get membership only. On an exception the ids read so far are
        // returned, and the finally block still closes the cursor.
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select * from package_info where installed = 1 order by weight",null);
        Set ids = new HashSet(cursor.getCount());
        try{
        while(cursor.moveToNext()){
            ids.add(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
        }
        }catch (Exception e){
            return ids;
        }finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * 获取所有已经安装的表情包
     * @return
     */
    public List<PackageInfo> queryAllInstalledPkg(){
        Cursor cursor = null;
        List<PackageInfo> packageInfos;
        try{
            // Sorts by weight ascending, then by local id descending among equal weights. list is
            // not read, so it stays null on the returned objects.
            cursor = MainDatabaseHelper.database.rawQuery("select * from package_info where installed = 1 order by weight asc, id desc",null);
            packageInfos = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()){
                PackageInfo pkg = new PackageInfo();
                pkg.id = DBUtils.getValueFromCursor(cursor,"id",Long.class);
                pkg.name = DBUtils.getValueFromCursor(cursor,"name",String.class);
                pkg.cover = DBUtils.getValueFromCursor(cursor,"cover",String.class);
                pkg.smallCover = DBUtils.getValueFromCursor(cursor, "small_cover", String.class);
                pkg.onlineId = DBUtils.getValueFromCursor(cursor,"online_id",Long.class);
                pkg.installed = DBUtils.getValueFromCursor(cursor,"installed",Boolean.class);
                pkg.weight = DBUtils.getValueFromCursor(cursor,"weight",Integer.class);
                packageInfos.add(pkg);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure returns an empty list rather than the rows read so far.
            return Collections.emptyList();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return packageInfos;
    }

    /**
     * 获取分类下的所有表情包的onlineId
     * @param listId
     * @return
     */
    public long[] queryOnLineIdByListId(long listId){
        // Not limited to installed rows; results follow weight order. The array is sized from the
        // cursor count, so every row has a slot; an exception that stops the loop early leaves
        // zeros in the unfilled tail.
        Cursor c = MainDatabaseHelper.database.query(false,"package_info",new String[]{"online_id"},"list_id=?",new String[]{listId+""},null,null,"weight",null);
        long[] onlineIds = new long[c.getCount()];
        int count = 0;
        try{
            while (c.moveToNext()){
                onlineIds[count++] = c.getLong(0);
            }
        }catch (Exception exception){

        }finally {
            c.close();
        }
        return onlineIds;
    }

    /**
     * 查询单个表情包信息
     * @param onlineId
     * @return
     */
    public PackageInfo queryPackageInfo(long onlineId){
        // Returns the single row for this online id whatever its installed value, or null when
        // there is none or reading throws. installed is true only for the stored value 1.
        Cursor c = MainDatabaseHelper.database.rawQuery("select * from package_info where online_id = ?",new String[]{onlineId+""});
        try{
            if(c.moveToNext()){
                PackageInfo pkg = new PackageInfo();
                pkg.id = c.getInt(c.getColumnIndex("id"));
                pkg.name = c.getString(c.getColumnIndex("name"));
                pkg.cover = c.getString(c.getColumnIndex("cover"));
                pkg.smallCover = c.getString(c.getColumnIndex("small_cover"));
                pkg.onlineId = c.getLong(c.getColumnIndex("online_id"));
                pkg.installed = c.getInt(c.getColumnIndex("installed")) == 1;
                pkg.weight = DBUtils.getValueFromCursor(c,"weight",Integer.class);
                return pkg;
            }
        }catch (Exception e){

        }finally {
            c.close();
        }
        return null;
    }

    /**
     * 批量查询表情包
     * @param onlineIds
     * @return
     */
    public synchronized List<PackageInfo> queryPackageInfos(List onlineIds){
        // Reads rows for all given online ids, installed or not, with no ordering clause; ids
        // without a row are simply absent. The method holds the DAO's lock, so calls on the same
        // instance run one after another. An exception returns the rows read so far.
        String sql = "select * from package_info where online_id in ("+DBUtils.makePlaceholders(onlineIds.size())+")";
        Cursor c = MainDatabaseHelper.database.rawQuery(sql,DBUtils.coverToStringArray(onlineIds));
        List<PackageInfo> packageInfoList = new ArrayList<>(c.getCount());
        try{
            while (c.moveToNext()){
                PackageInfo pkg = new PackageInfo();
                pkg.id = c.getInt(c.getColumnIndex("id"));
                pkg.name = c.getString(c.getColumnIndex("name"));
                pkg.cover = c.getString(c.getColumnIndex("cover"));
                pkg.smallCover = c.getString(c.getColumnIndex("small_cover"));
                pkg.onlineId = c.getLong(c.getColumnIndex("online_id"));
                pkg.installed = c.getInt(c.getColumnIndex("installed")) == 1;
                pkg.weight = DBUtils.getValueFromCursor(c,"weight",Integer.class);
                packageInfoList.add(pkg);
            }
        }catch (Exception e){

        }finally {
            c.close();
        }
        return packageInfoList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema comes from the annotations on PackageInfo rather than from SQL here, so
        // column changes belong on its fields.
        ORMProcessor.create(db,PackageInfo.class);
    }

    /**
     * Row model for package_info; ORMProcessor reads these Column annotations as the schema, and
     * the explicit Name values match the column names this DAO's SQL uses.
     */
    @Table("package_info")
    public static class PackageInfo {

        @Column(PrimaryKey = true, AutoIncrement = true)
        public long id;

        @Column(NotNull = true)
        public String name;

        @Column(NotNull = true)
        public String cover;

        @Column(NotNull = true,Name = "small_cover")
        public String smallCover;

        @Column(Name = "online_id",NotNull = true,Unique = true,Default = "0")
        public long onlineId;

        @Column(NotNull = true,Default = "0")
        public int weight;

        /**
         * Still in use: bulkUpdate and update write 1, init writes 0, and the installed = 1
         * queries read it.
         */
        @Deprecated
        @Column(Default = "0", NotNull = true)
        public boolean installed;

        /**
         * Stored as a foreign key to package_list. bulkUpdate writes list.id into list_id, and
         * none of the queries here fill it back.
         */
        @Column(ForeignKey = PackageListDao.PackageList.class)
        public PackageListDao.PackageList list;

        /**
         * Builds an installed package from a banner. id, weight and list keep their defaults (0,
         * 0, null), so the result can go through update, which never reads list.
         */
        public static PackageInfo parse(HomeBanner banner){
            PackageInfo info = new PackageInfo();
            info.cover = banner.getTag().getCoverUrl();
            info.smallCover = banner.getTag().getSmallCoverUrl();
            info.name = banner.getTitle();
            info.installed = true;
            info.onlineId = banner.getId();
            return info;
        }

        public String getCover() {
            return cover;
        }
    }
}

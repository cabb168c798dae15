/*
 * Maps tb_user_info rows to and from TbUserInfo beans. Writes and filtered reads start from SQL
 * templates whose placeholders are filled by the inherited setInsert, setUpdate and setSelect
 * helpers from the bean's makeNotNullColumnList. The param list built alongside is passed as bind
 * arguments. Methods that use db directly open it first and close it in finally; reads turn each
 * cursor row into a bean through getTbUserInfo.
 */
package com.dralelio.sharepictures.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralelio.frame.autodb.DBException;
import com.dralelio.sharepictures.bean.TbUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TbUserInfoDao extends DataBaseDao {

    public TbUserInfoDao(Context context) {
        super(context);
    }

    /**
     * Reads columns by position, so it relies on SELECT * returning them in declaration order,
     * tokenUid at 0 through ifSearchableByEmail at 11; the thirteenth column, isDefauntUser, is
     * not copied into the bean.
     */
    private TbUserInfo getTbUserInfo(Cursor cursor) {
        TbUserInfo bean = new TbUserInfo();
        bean.setTokenUid(cursor.getString(0));
        bean.setNickName(cursor.getString(1));
        bean.setGender(cursor.getInt(2));
        bean.setHeadImg(cursor.getString(3));
        bean.setMailAddr(cursor.getString(4));
        bean.setPhoneNum(cursor.getString(5));
        bean.setIsSoundOn(cursor.getInt(6));
        bean.setIsShakeOn(cursor.getInt(7));
        bean.setIfNeedVerifyInvite(cursor.getInt(8));
        bean.setIfRecmConnection(cursor.getInt(9));
        bean.setIfSearchableByPhone(cursor.getInt(10));
        bean.setIfSearchableByEmail(cursor.getInt(11));
        return bean;
    }

    /**
     * All inserts share one transaction: if any row fails, including a non-TbUserInfo element
     * failing the cast, the exception becomes a DBException and endTransaction runs without
     * setTransactionSuccessful, rolling back every row. Success returns 1 whatever the list size,
     * including an empty list.
     */
    public int batchInsertTbUserInfo(List tbUserInfos) throws DBException {
        openDatabase();
        try {
            db.beginTransaction();
            String sql = "";


            for (Object object : tbUserInfos) {
                TbUserInfo bean = (TbUserInfo) object;
                sql = "INSERT INTO tb_user_info($updateStr1) VALUES ($updateStr2)";
                List<String> param = new ArrayList<String>();
                List columns = bean.makeNotNullColumnList();
                sql = setInsert(sql, columns, param);
                db.execSQL(sql, param.toArray());
            }

            db.setTransactionSuccessful();
            return 1;
        } catch (Exception e) {
            throw new DBException(e);
        } finally {
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same transaction rule as the batch insert: one failing row rolls back every update, and
     * success returns 1.
     */
    public int batchUpdateTbUserInfo(List tbUserInfos) throws DBException {
        openDatabase();
        try {
            db.beginTransaction();
            String sql = "";
            for (Object object : tbUserInfos) {
                TbUserInfo bean = (TbUserInfo) object;

                sql = "UPDATE tb_user_info SET $updateStr  WHERE tokenUid = ?";
                List<String> param = new ArrayList<String>();
                List columns = bean.makeNotNullColumnList();
                sql = sql.replace("$updateStr", setUpdate(columns, param));
                // Added after setUpdate has run so the key binds to the WHERE placeholder, which
                // comes after every SET placeholder in the statement.
                param.add(bean.getTokenUid());

                db.execSQL(sql, param.toArray());
            }

            db.setTransactionSuccessful();
            return 1;
        } catch (Exception e) {
            throw new DBException(e);
        } finally {
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * IF NOT EXISTS makes this a no-op when the table already exists, so it can be called
     * repeatedly; it returns 1 unless update throws.
     */
    public int createTbUserInfo() throws DBException {
        update("CREATE TABLE IF NOT EXISTS tb_user_info (tokenUid varchar(32)  PRIMARY KEY ," +
                "nickName varchar(32) DEFAULT NULL," +
                "gender INTEGER  DEFAULT NULL," +
                "headImg varchar(32) DEFAULT NULL," +
                "mailAddr varchar(32) DEFAULT NULL," +
                "phoneNum varchar(16) DEFAULT NULL," +
                "isSoundOn INTEGER  NOT NULL DEFAULT '0'," +
                "isShakeOn INTEGER  NOT NULL DEFAULT '0'," +
                "ifNeedVerifyInvite INTEGER  NOT NULL DEFAULT '1'," +
                "ifRecmConnection INTEGER  NOT NULL DEFAULT '0'," +
                "ifSearchableByPhone INTEGER  NOT NULL DEFAULT '1'," +
                "ifSearchableByEmail INTEGER  NOT NULL DEFAULT '1' " +
                ")", new Object[0]);
        return 1;
    }

    public int deleteTbUserInfo(String tokenUid) throws DBException {
        List<String> param = new ArrayList<String>();
        param.add(tokenUid);
        int id = update("DELETE FROM tb_user_info  WHERE tokenUid = ?", param.toArray());
        return id;
    }

    /**
     * Any table column not in the bean's column list takes its declared default, for example
     * isSoundOn 0 and ifNeedVerifyInvite 1.
     */
    public int insertTbUserInfo(TbUserInfo bean) throws DBException {
        List<String> param = new ArrayList<String>();
        String sql = "INSERT INTO tb_user_info($updateStr1) VALUES ($updateStr2)";
        List columns = bean.makeNotNullColumnList();
        sql = setInsert(sql, columns, param);
        int id = update(sql, param.toArray());
        return id;
    }

    /**
     * The order string is appended verbatim after the conditions, so it must be an SQL tail such
     * as ORDER BY nickName or an empty string; a null order adds the text null and the query fails
     * as a DBException.
     */
    public List queryTbUserInfobyBean(TbUserInfo bean, String order) throws DBException {
        openDatabase();
        Cursor cursor = null;
        try {
            // WHERE 1=1 keeps the clause valid whether the text put in place of $updateStr adds
            // conditions or none.
            String sql = "SELECT * FROM tb_user_info WHERE 1=1 $updateStr " + order;
            List<String> param = new ArrayList<String>();
            List columns = bean.makeNotNullColumnList();
            List list = new ArrayList();
            sql = setSelect(sql, columns, param);
            cursor = db.rawQuery(sql, getStringArray(param));
            while (cursor.moveToNext()) {
                list.add(getTbUserInfo(cursor));
            }
            return list;
        } catch (Exception e) {
            throw new DBException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * tokenUid is the primary key, so at most one row matches and the loop returns on its first
     * pass. No match, or any error (printed, not thrown), yields a new empty TbUserInfo rather
     * than null, so the result alone cannot tell the two apart.
     */
    public TbUserInfo queryTbUserInfobyId(String tokenUid) {
        openDatabase();
        Cursor cursor = null;
        try {
            List<String> param = new ArrayList<String>();
            param.add(tokenUid);
            cursor = db.rawQuery("SELECT * FROM tb_user_info  WHERE tokenUid = ?", getStringArray(param));
            while (cursor.moveToNext()) {
                return getTbUserInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return new TbUserInfo();

    }


    public int updateTbUserInfo(TbUserInfo bean) throws DBException {
        List<String> param = new ArrayList<String>();
        String sql = "UPDATE tb_user_info SET $updateStr  WHERE tokenUid = ?";
        List columns = bean.makeNotNullColumnList();
        sql = sql.replace("$updateStr", setUpdate(columns, param));
        param.add(bean.getTokenUid());
        int id = update(sql, param.toArray());
        return id;
    }

}

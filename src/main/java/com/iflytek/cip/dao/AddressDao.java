/*
 * Keeps a short history of chosen addresses in CHOOSE_ADDRESS_HISTORY through the app-wide
 * DbHelper. Saving counts rows first and, at five or more, deletes the row with the smallest id
 * taken from the id-ordered list, so the oldest entry goes first. Other methods read the list,
 * count rows, look up one row by id or empty the table.
 */
package com.iflytek.cip.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.Address;

import java.util.List;

/**
 * 选择地址相关数据库操作
 *
 */
public class AddressDao {
    DbHelper db = null;

    /**
     * The context argument is not read. The DbHelper comes from the static CIPApplication.sApp,
     * and the Address table is created if absent before any query runs.
     */
    public AddressDao(Context context) {
        db = CIPApplication.sApp.db;
        db.checkOrCreateTable(Address.class);
    }

    /**
     * @Title: saveOrUpdateAddress
     * @Description: 存储历史地址
     */
    public void saveOrUpdateAddress(Address obj) {
        // At five rows one row is removed before the save, so the table stays at five. For
        // example, with ids 1 to 5 present, id 1 is deleted and the new row brings the count back
        // to five.
        if (countNum() >= 5) {
            deleteFirstAddress();//如五个搜索历史记录，删掉最老的那个
        }
        db.save(obj);
    }

    /**
     * 删除ID最小的那个
     *
     * @return
     */
    public boolean deleteFirstAddress() {
        if (db == null) {
            return false;
        }
        // If the list is null or empty, the delete still runs, with id 1.
        long ID = 1;//默认给个1
        List<Address> list_account = getAddressList();
        if (list_account != null && list_account.size() > 0) {
            Address account = list_account.get(0);
            ID = account.getId();
        }
        Boolean retStatus = false;
        try {
            String sql = "delete from CHOOSE_ADDRESS_HISTORY where id = ?";
            SQLiteStatement insertStmt = db.getDb().compileStatement(sql);
            insertStmt.bindLong(1, ID);
            insertStmt.executeInsert();
            retStatus = true;
        } catch (Exception e) {
        }
        return retStatus;
    }

    /**
     * 查找单个对象
     *
     * @param id
     */
    public Object findFirstById(Class entityClass, int id) {
        if (db == null) {
            return null;
        }
        Object obj = db.queryFrist(entityClass, ":columnId = ?", id);
        return obj;
    }

    /**
     * 获取数据量多少
     *
     * @return
     */
    public int countNum() {
        Cursor cursor = db.getDb().rawQuery(
                "select count(*) from CHOOSE_ADDRESS_HISTORY ", null);
        Integer itemNum = 0;
        if (cursor.moveToNext()) {
            itemNum = cursor.getInt(0);
        }
        cursor.close();
        return itemNum;
    }

    /**
     * 查询历史地址记录
     *
     * @return
     */
    public List<Address> getAddressList() {
        List<Address> list = db.queryList(Address.class,
                "1=1 order by id");
        return list;
    }

    /**
     * 清理历史记录
     *
     * @return
     */
    public boolean clearAddress() {
        Boolean retStatus = false;
        try {
            String sql = "delete from CHOOSE_ADDRESS_HISTORY";
            SQLiteStatement insertStmt = db.getDb().compileStatement(sql);
            insertStmt.executeInsert();
            retStatus = true;
        } catch (Exception e) {
        }
        return retStatus;
    }
}

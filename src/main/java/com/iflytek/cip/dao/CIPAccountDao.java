/*
 * Reads and writes CIPAccount rows through the DbHelper held by the application object, and
 * creates the table in the constructor. Saving encodes the account in place, then inserts it or
 * updates it depending on whether a row with the same id exists. Lookups by id and the full list
 * decode each loaded row before returning it.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;

import java.util.List;

/**
 * 登录账号
 */
public class CIPAccountDao {
    DbHelper db;

    public CIPAccountDao(Context context) {
        db = ((CIPApplication) context.getApplicationContext()).db;
        db.checkOrCreateTable(CIPAccount.class);
    }

    /**
     * 保存或更新账号信息
     *
     * @param vo
     */
    public void saveOrUpdateAccount(CIPAccount vo) {
        // The caller's object is still encoded after this call returns.
        if (vo != null) {
            vo.enCode();
        }
        if (getAccountByUserId(vo.getId()) == null) {
            db.save(vo);
        } else {
            db.update(vo);
        }
    }

    /**
     * 根据用户账号查询账号信息
     *
     * @param userId
     * @return
     */
    public CIPAccount getAccountByUserId(String userId) {
        CIPAccount vo = null;
        // A null or blank userId skips the query and returns null, which makes the save above
        // insert.
        if (StringUtils.isNotBlank(userId)) {
            vo = db.queryFrist(CIPAccount.class, "id = ?", userId);
            if (vo != null) {
                vo.deCode();
            }
        }
        return vo;
    }

    /**
     * 根据登录账号查询账号信息
     *
     * @param loginName
     * @return
     */
    public CIPAccount getAccountByLoginName(String loginName) {
        // The row is returned as loaded, with no deCode call.
        CIPAccount vo = db.queryFrist(CIPAccount.class, ":loginName = ?",
                loginName);
        return vo;
    }

    /**
     * 获取所有账号信息
     *
     * @return
     */

    public List<CIPAccount> getAccountList() {
        List<CIPAccount> list = db.queryList(CIPAccount.class, "1=1 ");
        for (CIPAccount account : list) {
            if (account != null) {
                account.deCode();
            }
        }
        return list;
    }
}

/*
 * Checks that CIPAccount's enCode and deCode form a round trip over login name, phone and org code
 * while the id stays readable. It also checks that encoded accounts stored through DbHelper can be
 * found by id or by encoded login name, updated in place and decoded back. The helper account
 * builds every fixture the same way, so each token and org code follows from the id.
 */
package com.iflytek.cip.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.android.framework.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CIPAccountTest {

    /**
     * Fixture builder: token and org code are prefixed copies of the id, so id "7" gives token
     * "token-7" and org code "ORG-7", and assertions can derive the expected values from the id.
     */
    private static CIPAccount account(String id, String loginName, String phone) {
        CIPAccount account = new CIPAccount();
        account.setId(id);
        account.setLoginName(loginName);
        account.setMOBILE_PHONE(phone);
        account.setToken("token-" + id);
        account.setORG_CODE("ORG-" + id);
        return account;
    }

    @Test
    public void enCodeHidesSensitiveFieldsAndDeCodeRestoresThem() {
        CIPAccount account = account("7", "alice", "13800000001");
        account.enCode();
        assertNotEquals("alice", account.getLoginName());
        assertNotEquals("13800000001", account.getMOBILE_PHONE());
        assertNotEquals("ORG-7", account.getORG_CODE());
        // The id is left as given, which is what lets the database test below look rows up with a
        // plain "id = ?".
        assertEquals("7", account.getId());

        account.deCode();
        assertEquals("alice", account.getLoginName());
        assertEquals("13800000001", account.getMOBILE_PHONE());
        // The token is checked only after the round trip; whether enCode alters it is not
        // asserted.
        assertEquals("token-7", account.getToken());
        assertEquals("ORG-7", account.getORG_CODE());
    }

    @Test
    public void blankLoginNameIsLeftAsItIs() {
        CIPAccount account = account("8", " ", "13800000002");
        // A login name of a single space: the phone, which the first test shows is encoded for a
        // non-blank login, stays readable here, so a blank login skips the other fields too.
        account.enCode();
        assertEquals("13800000002", account.getMOBILE_PHONE());
        assertEquals("token-8", account.getToken());
    }

    @Test
    public void dbHelperSavesTwoAccountsAndQueriesEachBack() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // The table for CIPAccount has to be there before any save or query below.
        db.checkOrCreateTable(CIPAccount.class);
        CIPAccount first = account("1", "alice", "13800000001");
        CIPAccount second = account("2", "bob", "13800000002");
        // Both rows are stored encoded, so every query below matches on encoded values and decodes
        // what comes back.
        first.enCode();
        second.enCode();
        db.save(first);
        db.save(second);

        CIPAccount bob = db.queryFrist(CIPAccount.class, "id = ?", "2");
        bob.deCode();
        assertEquals("bob", bob.getLoginName());
        assertEquals("13800000002", bob.getMOBILE_PHONE());
        // The lookup by login name passes first.getLoginName() after enCode, because the stored
        // column holds the encoded form, not "alice".
        CIPAccount alice = db.queryFrist(CIPAccount.class, ":loginName = ?", first.getLoginName());
        alice.deCode();
        assertEquals("1", alice.getId());
        // Two saves with distinct ids give two rows; the condition "1=1 " selects them all.
        assertEquals(2, db.queryList(CIPAccount.class, "1=1 ").size());

        alice.setNickName("Al");
        // alice was decoded above, so it is encoded again before update; the count staying 2 shows
        // update replaced row 1 instead of adding a row.
        alice.enCode();
        db.update(alice);
        CIPAccount updated = db.queryFrist(CIPAccount.class, "id = ?", "1");
        updated.deCode();
        assertEquals("Al", updated.getNickName());
        assertEquals(2, db.queryList(CIPAccount.class, "1=1 ").size());
        // An id that was never saved gives null, not an exception.
        assertNull(db.queryFrist(CIPAccount.class, "id = ?", "3"));
    }
}

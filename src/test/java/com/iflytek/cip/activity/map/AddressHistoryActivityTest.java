/*
 * Tests AddressHistoryActivity opened exactly as a caller opens it: startAction on a plain host
 * activity, then building the screen from the intent the host recorded. The first test searches a
 * keyword within a city, picks a result returned as a serialized Address, and sees it kept in the
 * history for the next opening. An unknown keyword yields no rows. The second test fills the
 * history through AddressDao past its cap of five, then clears it from the screen.
 */
package com.iflytek.cip.activity.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.dao.AddressDao;
import com.iflytek.cip.domain.Address;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddressHistoryActivityTest {

    /** Opens the screen the way the map screen does, for a city. */
    private static AddressHistoryActivity open(String city) {
        // A bare Activity only serves to capture the for-result intent that startAction starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressHistoryActivity.startAction(host, ReportPointOnMapActivity.GET_ADDRESS_REQUESTCODE, city);
        return Robolectric.buildActivity(AddressHistoryActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    private static Address picked(Activity screen) {
        // The screen returns its pick as a Serializable Address under the "address" extra.
        return (Address) shadowOf(screen).getResultIntent().getExtras().getSerializable("address");
    }

    private static int rows(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void searchesTheCityAndThePickReturnsAndIsKeptInTheHistory() {
        AddressHistoryActivity screen = open("沧州市");
        ((EditText) screen.findViewById(R.id.address_choose_edittext)).setText("医院");
        App.clickRow(screen, R.id.address_choose_poi_list, 0);
        // The keyword matches three places in the city, and the first row is returned as the pick.
        assertEquals(3, rows(screen, R.id.address_choose_poi_list));
        assertEquals("河北省沧州市运河区清池大道7号", picked(screen).getAddress());
        assertEquals(38.3077, picked(screen).getLat(), 0);
        final AddressDao dao = new AddressDao(screen);
        // The pick is added to the history asynchronously, so the test polls the row count until
        // it reaches 1.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.countNum() == 1;
            }
        });

        AddressHistoryActivity again = open("沧州市");
        // A fresh screen lists the saved pick as its first history row.
        App.clickRow(again, R.id.address_choose_history_list, 0);
        assertEquals("河北省沧州市运河区清池大道7号", picked(again).getAddress());

        // No place of the city holds the keyword: no rows to pick.
        AddressHistoryActivity none = open("沧州市");
        ((EditText) none.findViewById(R.id.address_choose_edittext)).setText("火星基地");
        // Idling the main looper lets the search triggered by the text change run before rows are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(none, R.id.address_choose_poi_list));
    }

    @Test
    public void theHistoryHoldsFiveAtMostAndClearingEmptiesIt() {
        AddressDao dao = new AddressDao(Robolectric.buildActivity(Activity.class).get());
        // Six saves into a list capped at five drop the oldest, so the kept list starts at 地址2.
        for (int i = 1; i <= 6; i++) {
            dao.saveOrUpdateAddress(new Address("地址" + i, 38.30, 116.83));
        }
        List<Address> kept = dao.getAddressList();
        assertEquals(5, kept.size());
        assertEquals("地址2", kept.get(0).getAddress());

        AddressHistoryActivity screen = open("沧州市");
        assertEquals(5, rows(screen, R.id.address_choose_history_list));
        // Clearing empties both the stored history and the list on screen, and shows a toast.
        screen.findViewById(R.id.clear_history_list).performClick();
        assertEquals("删除成功", App.toast());
        assertEquals(0, dao.countNum());
        assertEquals(0, rows(screen, R.id.address_choose_history_list));
    }
}

/*
 * Robolectric tests of the user search screen reached from the Discover tab's friends page. Users
 * and their gender, age and VIP fields are seeded on the test server through its profile-edit
 * endpoint. Each test runs a search and reads the result list's text, checking which nicknames
 * appear and which do not.
 */
package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.main.R;
import com.quadario.main.discover.view.activity.SearchUserActivity;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.message.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;


@RunWith(RobolectricTestRunner.class)
public class SearchUserTest extends Screens {

    @Test
    public void findsAUserByNameFromTheFriendsTab() throws Exception {
        server.addUser("2002", "Bea");
        edit("2002", "gender", "2"); // "All" genders takes her in
        server.addUser("3003", "Carl");
        Screens.signIn(server, "1001", "Ann");
        // openSearch hosts the Discover tab. Its default page shows the corner icon as the user
        // filter.
        Activity search = openSearch();

        ((EditText) search.findViewById(R.id.ed_name)).setText("Bea");
        Screens.tap(search.findViewById(R.id.btn_search));
        Screens.awaitText(search.findViewById(R.id.recyclerview), "Bea");
        // Carl has no gender set, so a name search for "Bea" must still leave him out of the
        // results.
        assertFalse(Screens.texts(search.findViewById(R.id.recyclerview)).contains("Carl"));
    }

    @Test
    public void filtersByGenderAgeAndVip() throws Exception {
        // Each is left out by one filter only, but Dan.
        addUser("4001", "Bella", "2", "30", "1");
        // With Male, VIP only and a maximum age of 37: Bella (gender 2) fails on gender, Cody (45)
        // on age, Eli (vip 0) on VIP, and Dan (gender 1, 22, VIP) passes every filter.
        addUser("4002", "Cody", "1", "45", "1");
        addUser("4003", "Eli", "1", "25", "0");
        addUser("4004", "Dan", "1", "22", "1");
        server.addUser("1003", "Vip");
        edit("1003", "vip", "1"); // only a VIP may ask for VIPs only
        Screens.signIn(server, "1003", "Vip");
        Activity search = openSearch();

        Screens.tap(search.findViewById(R.id.searchUserLayoutMale));
        Screens.tap(search.findViewById(R.id.searchUserSwitchButton));
        // The oldest end of the age range is dragged to the middle (37).
        View ages = search.findViewById(R.id.range_bar);
        long now = SystemClock.uptimeMillis();
        // Touches down at the bar's right end, on the oldest-age thumb, and lifts at half its
        // width. The bar maps that position to 37, as the next assertion requires.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, ages.getWidth()}, {MotionEvent.ACTION_UP, ages.getWidth() / 2}}) {
            ages.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], ages.getHeight() / 2f, 0));
        }
        assertEquals("37", ((TextView) search.findViewById(R.id.tv_max_age)).getText().toString());
        Screens.tap(search.findViewById(R.id.btn_search));
        // awaitText returns the list's collected text. It is reused as the failure message, so a
        // failure shows which rows appeared.
        String rows = Screens.awaitText(search.findViewById(R.id.recyclerview), "Dan");
        assertFalse(rows, rows.contains("Bella") || rows.contains("Cody") || rows.contains("Eli"));
    }

    private static Activity openSearch() throws Exception {
        Activity discover = Screens.host(new DiscoverFragment());
        // On the friends tab the corner icon is the user filter.
        Screens.tap(discover.findViewById(R.id.iv_discover_filter));
        Activity search = Screens.start(Screens.awaitNext(discover));
        assertEquals(SearchUserActivity.class, search.getClass());
        return search;
    }

    private static void addUser(String uid, String nick, String gender, String age, String vip) throws Exception {
        server.addUser(uid, nick);
        edit(uid, "gender", gender);
        edit(uid, "age", age);
        edit(uid, "vip", vip);
    }

    /** Sets a field of the user's profile through the server's profile edit. */
    private static void edit(String uid, String field, String value) throws Exception {
        // Posts the field name and value as a form with the user's token. The response is closed
        // unread.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/user/editprofile?token=" + server.tokenOf(uid))
                .post(new FormBody.Builder().add("type", field).add("value", value).build()).build()).execute().close();
    }
}

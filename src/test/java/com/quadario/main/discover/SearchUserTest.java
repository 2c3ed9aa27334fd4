package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.quadario.main.R;
import com.quadario.main.discover.view.activity.SearchUserActivity;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.message.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SearchUserTest extends Screens {

    @Test
    public void findsAUserByNameFromTheFriendsTab() throws Exception {
        server.addUser("2002", "Bea");
        server.addUser("3003", "Carl");
        Screens.signIn(server, "1001", "Ann");
        Activity discover = Screens.host(new DiscoverFragment());
        // On the friends tab the corner icon is the user filter.
        Screens.tap(discover.findViewById(R.id.iv_discover_filter));
        Activity search = Screens.start(Screens.awaitNext(discover));
        assertEquals(SearchUserActivity.class, search.getClass());

        ((EditText) search.findViewById(R.id.ed_name)).setText("Bea");
        Screens.tap(search.findViewById(R.id.btn_search));
        Screens.awaitText(search.findViewById(R.id.recyclerview), "Bea");
        assertFalse(Screens.texts(search.findViewById(R.id.recyclerview)).contains("Carl"));
    }
}

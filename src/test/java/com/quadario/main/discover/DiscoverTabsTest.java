/*
 * Hosts DiscoverFragment in an activity and checks its two pages against users the server
 * provides. The Friends page lists users, and tapping a live one starts LiveRoomActivity for him.
 * The Region page, present only when the server's config enables it, lists the users of the chosen
 * country. Both tests sign in as 1001 and wait on text that the server's answers bring in.
 */
package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.message.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The Discover tab's make-friends and region pages. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabsTest extends Screens {

    @Test
    public void makeFriendsListsUsersAndOpensOne() throws Exception {
        Screens.signIn(server, "1001", "Ann");
        Activity discover = Screens.host(new DiscoverFragment());
        // Discover opens on its Friends page; Leo is live, so his room opens.
        Screens.awaitText(discover, "Leo");
        Screens.clickText(discover.getWindow().getDecorView(), "Leo");
        Intent room = Screens.awaitNext(discover);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room is opened for the tapped user, whose id the server gives as 10003.
        assertEquals("10003", room.getStringExtra("uid"));
    }

    @Test
    public void regionPageListsTheUsersOfOneCountry() throws Exception {
        // The region page is a server setting, read as the start screen loads the config.
        server.setAppConfig("regionEnabled", true);
        DataBus.getInstance().getConfigManager().load();
        Screens.signIn(server, "1001", "Ann");
        // Waits up to 5 s for the loaded config to enable regions before the fragment is hosted,
        // so the Region page is there to click.
        for (int i = 0; i < 100 && !DataBus.getInstance().getConfigManager().getConfig().regionEnabled; i++) Screens.idle(50);
        Activity discover = Screens.host(new DiscoverFragment());
        View root = discover.getWindow().getDecorView();
        Screens.clickText(root, "Region");
        Screens.awaitText(root, "Brazil");
        TabLayout regions = root.findViewById(R.id.regionTableLayout);
        for (int i = 0; i < regions.getTabCount(); i++) {
            if ("Brazil".contentEquals(((TextView) regions.getTabAt(i).getCustomView()).getText())) {
                // The tab's custom view sits inside the tab view, so its parent is tapped; the
                // loop goes on past a match without stopping.
                Screens.tap((View) regions.getTabAt(i).getCustomView().getParent());
            }
        }
        ViewPager pages = root.findViewById(R.id.regionViewPager);
        // instantiateItem is asked for the current position to get the page fragment the pager
        // shows.
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        String shown = Screens.texts(page.getView());
        for (int i = 0; i < 100 && !shown.contains("Mia"); i++) { // the country's users come from the server
            Screens.idle(50);
            // The page is fetched again on each round, so the loop reads whatever fragment the
            // pager holds at that moment.
            page = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
            shown = Screens.texts(page.getView());
        }
        assertTrue(shown, shown.contains("Mia"));
        // Leo, who is listed on the Friends page, must be missing here, so the page holds the
        // country's list rather than the general one.
        assertFalse(shown, shown.contains("Leo"));
    }
}

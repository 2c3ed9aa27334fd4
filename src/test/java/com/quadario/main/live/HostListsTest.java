package com.quadario.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.LiveFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The host lists the deep links and the recommend page open: by country, party rooms, leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class HostListsTest extends LiveScreens {

    /** Runs a Router call from the Live tab and opens the screen it starts. */
    static Activity open(Runnable route) throws Exception {
        Activity tab = LiveScreens.host(new LiveFragment());
        // A tap comes well after start-up (the clock starts near 0 here, inside the tap throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        route.run();
        Intent next = shadowOf(tab).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void countryPageListsTheHostsOfThatCountry() throws Exception {
        Activity single = open(() -> Router.openCountryDetail("Brazil", "BR"));
        String shown = LiveScreens.awaitText(single, "Mia");
        assertTrue(shown, shown.contains("Mia") && !shown.contains("Ava"));
    }

    /** Hosts by country, filled when opened: a group for each country with its hosts; a country's header opens that country's page. */
    @Test
    public void countriesPageGroupsTheHosts() throws Exception {
        Activity countries = open(Router::openLiveCountry);
        String shown = LiveScreens.awaitText(countries, "Brazil");
        assertTrue(shown, shown.contains("[Brazil] [Mia]") && shown.contains("[United States] [Ava]"));
        View brazil = null;
        for (View v : countries.getWindow().getDecorView().getTouchables()) if (LiveScreens.texts(v).startsWith("[Brazil]")) brazil = v;
        brazil.performClick();
        assertEquals("BR", shadowOf(countries).getNextStartedActivity().getStringExtra("atg_ctcode"));
    }

    @Test
    public void partyPageListsTheRooms() throws Exception {
        Activity party = open(Router::openParty);
        LiveScreens.awaitText(party, "Zoe");
    }

    @Test
    public void leaderboardListsTheHosts() throws Exception {
        Activity rank = open(Router::openLeaderboard);
        String shown = LiveScreens.awaitText(rank, "Mia");
        assertTrue(shown, shown.contains("[1] [Ava]") && shown.contains("[2] [Mia]"));
    }
}

package com.quadario.main.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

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

    @Test
    public void hostsByCountryFillWhenOpened() throws Exception {
        Activity countries = open(Router::openLiveCountry);
        RecyclerView groups = countries.findViewById(R.id.recyclerview);
        for (int i = 0; i < 100 && ((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().isEmpty(); i++) LiveScreens.idle(50);
        assertFalse(((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().isEmpty());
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

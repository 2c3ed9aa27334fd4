package com.quadario.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.chatlive.voiceroom.VoiceRoomTest;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.LiveDiscoverFragment;
import com.quadario.main.live.view.activity.PartyMorePeopleActivity;
import com.quadario.main.live.view.fragment.LiveFragment;
import com.quadario.main.live.view.fragment.MyFollowFragment;
import com.quadario.main.live.view.fragment.VoiceRoomListFragment;
import com.quadario.main.live.view.layout.RecommendRoomOrMLItemLayout;
import com.quadario.main.webview.activity.WebViewFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImClient;


@RunWith(RobolectricTestRunner.class)
public class LiveTabTest extends LiveScreens {

    /** The Live tab opens on its recommend page, which lists the hosts live on the server with the people in each room; a host opens its room. */
    @Test
    public void recommendPageListsTheLiveHosts() throws Exception {
        ImClient leo = server.connect("10003");
        leo.joinRoom("10002"); // Leo in Mia's room
        for (int i = 0; i < 100 && !server.roomMembers("10002").contains("10003"); i++) LiveScreens.idle(50);
        FragmentActivity main = LiveScreens.host(new LiveFragment());
        for (int i = 0; i < 100 && roomCardOf(main.getWindow().getDecorView(), "Ava") == null; i++) LiveScreens.idle(50);
        View list = roomCardOf(main.getWindow().getDecorView(), "Ava");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        for (String nick : new String[]{"Ava", "Mia", "Leo", "Zoe"}) {
            // The user scrolls down to a card below the window.
            for (int i = 0; i < 20 && roomCardOf(main.getWindow().getDecorView(), nick) == null; i++) {
                list.scrollBy(0, 100);
                LiveScreens.idle(50);
            }
            assertTrue(nick + " in " + LiveScreens.texts(list), roomCardOf(main.getWindow().getDecorView(), nick) != null);
        }
        list.scrollBy(0, -10000); // and back up

        // A host's card opens that host's live room.
        View card = roomCardOf(main.getWindow().getDecorView(), "Mia");
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_live_online_num)).getText().toString());
        leo.close();
        for (int i = 0; i < 100 && server.roomMembers("10002").contains("10003"); i++) LiveScreens.idle(50);
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
    }

    /** With a party running, the recommend page leads with the party card, which opens the party rooms. */
    @Test
    public void recommendPageLeadsToTheParty() throws Exception {
        server.startParty("10004");
        FragmentActivity main = LiveScreens.host(new LiveFragment());
        for (int i = 0; i < 100 && roomCardOf(main.getWindow().getDecorView(), null) == null; i++) LiveScreens.idle(50);
        roomCardOf(main.getWindow().getDecorView(), null).performClick();
        assertEquals(PartyMorePeopleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The follow page heads with the followed hosts who are live; one opens her room. */
    @Test
    public void followPageShowsTheFollowedHostsLive() throws Exception {
        server.follow(LiveScreens.VIEWER, "10002");
        LiveFragment live = new LiveFragment();
        FragmentActivity main = LiveScreens.host(live);
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(0);
        View page = page(live, MyFollowFragment.class);
        LiveScreens.awaitText(page, "Mia");
        ((RecyclerView) page.findViewById(R.id.rv_living_header)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
    }

    /** The party page lists each open voice room with its tag, area and the people in it; a room opens the voice room. */
    @Test
    public void partyPageListsTheVoiceRooms() throws Exception {
        server.addUser("20002", "Wes");
        ImClient wes = server.connect("20002");
        wes.joinRoom("10001"); // a listener in Ava's room
        for (int i = 0; i < 100 && !server.roomMembers("10001").contains("20002"); i++) LiveScreens.idle(50);
        VoiceRoomTest.call("/voiceroom/start", "10001", "tag", "music"); // Ava started hers as a music room
        loadConfig(0); // the tags' names come with the client config
        LiveFragment live = new LiveFragment();
        FragmentActivity main = LiveScreens.host(live);
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(2); // the user swipes to the party page
        View page = page(live, VoiceRoomListFragment.class);
        String area = CountryNameUtil.getCountryName(main, "US"); // in the language the app shows
        LiveScreens.awaitText(page, area);
        LiveScreens.awaitText(page, "Music");
        RecyclerView people = ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.recyclerView);
        assertNotNull(people.getChildAt(0).findViewById(R.id.iv_avatar)); // Wes
        wes.close();

        ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getStringExtra("mHostId"));
    }

    /** The discover page shows the hosts; a pull brings new ones, the end of the list the next page, and a host opens the room. */
    @Test
    public void discoverPageListsRefreshesAndLoadsMore() throws Exception {
        LiveFragment live = new LiveFragment();
        FragmentActivity main = LiveScreens.host(live);
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(3);
        View page = page(live, LiveDiscoverFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        String shown = scrollToEnd(list, "[No more data]");
        assertTrue(shown, shown.startsWith("[Ava] [US] [0] [Mia] [BR] [0] [Leo] [IN] [0] [Zoe] [ID] [0] [No more data]"));

        for (int i = 1; i <= 18; i++) server.addUser(String.valueOf(30000 + i), "Fan" + i);
        ((SmartRefreshLayout) page.findViewById(R.id.smartrefreshlayout)).autoRefresh();
        // 22 hosts now, 20 a page: the refreshed first page ends with Fan16; at its end the list asks for the last two.
        shown = scrollToEnd(list, "[Fan18]");
        assertTrue(shown, shown.contains("[Fan16]") && shown.contains("[Fan18]"));

        list.scrollToPosition(0);
        LiveScreens.awaitText(page, "Mia");
        cardOf(list, "Mia").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
    }

    /** With the games switch on in the server's config, the Live tab has a games page showing the H5 game. */
    @Test
    public void gamesPageWhenTheConfigEnablesIt() throws Exception {
        UrlConstants.init();
        loadConfig(1);

        LiveFragment live = new LiveFragment();
        FragmentActivity main = LiveScreens.host(live);
        ViewPager pages = main.findViewById(R.id.vp_live);
        assertEquals(5, pages.getAdapter().getCount());
        pages.setCurrentItem(4);
        LiveScreens.idle(300);
        WebViewFragment game = null;
        for (Fragment f : live.getChildFragmentManager().getFragments()) if (f instanceof WebViewFragment) game = (WebViewFragment) f;
        assertTrue(shadowOf(game.getWebViewWrapper().getmWebView()).getLastLoadedUrl().startsWith(server.url() + "/h5/game/index.html?"));
        loadConfig(0);
    }

    /** Sets the server's games switch and loads the config as the splash does. */
    private static void loadConfig(int games) throws InterruptedException {
        server.setClientConfig("gameswitch", Map.of("status", games));
        ConfigManager config = DataBus.getInstance().getConfigManager();
        config.load();
        for (int i = 0; i < 100 && (config.getClientConfig().errCode != 0 || config.getClientConfig().getData().gameswitch.status != games); i++) {
            LiveScreens.idle(50);
        }
    }

    /** Scrolls the list to its end until it shows the text (or 6 s pass); returns what it shows. */
    private static String scrollToEnd(RecyclerView list, String text) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 30 && !shown.contains(text); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            LiveScreens.idle(200);
            shown = LiveScreens.texts(list);
        }
        return shown;
    }

    private static View page(LiveFragment live, Class<?> type) {
        for (Fragment f : live.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    private static View cardOf(RecyclerView list, String nick) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LiveScreens.texts(list.getChildAt(i)).contains("[" + nick + "]")) return list.getChildAt(i);
        }
        return null;
    }

    /** The recommend card of the host, or the party card for a null nick. */
    private static View roomCardOf(View view, String nick) {
        if (view instanceof RecommendRoomOrMLItemLayout && (nick == null ? view.findViewById(R.id.partyTxtTitle).getVisibility() == View.VISIBLE
                : LiveScreens.texts(view).contains(nick))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = roomCardOf(((ViewGroup) view).getChildAt(i), nick);
                if (found != null) return found;
            }
        }
        return null;
    }
}

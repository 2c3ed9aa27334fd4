/*
 * Checks that Router and DeepLinkRouter start the expected activity with the expected extras. Each
 * test triggers a route, then reads the intent that Robolectric's shadow application recorded,
 * through next(). The deep-link test first stores a session. It then sends two links built from
 * the same prefix, and only the one whose url parameter is UrlConstants.FAST_PAY may start
 * anything.
 */
package com.quadario.chatlive.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.DeepLinkRouter;
import com.quadario.chatlive.util.AppInfoUtil;

import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Router opens the screen a name stands for, with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Takes the next started intent from the shadow application and removes it from the record, or
     * gives null when none is left, so each started activity is read once.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openHomeTabOpensMainOnThatTabInANewTaskWhenNoScreenIsUp() {
        // Tab 2 and sub-tab 1 differ from the -1 defaults passed to getIntExtra, so a missing
        // extra fails the asserts rather than passing by chance.
        Router.openHomeTab(2, 1);
        Intent intent = next();
        assertEquals(ZJMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("tab", -1));
        assertEquals(1, intent.getIntExtra("subTab", -1));
        // The flags are masked one at a time because other flags may be set on the same intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void openProfileOpensTheUsersPage() {
        Router.openProfile("2001");
        Intent intent = next();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("uid"));
    }

    /** A link to the app's web page opens only a page of the app's own server. */
    @Test
    public void aWebPageLinkOpensOnlyTheAppsOwnPages() {
        UserInfo me = new UserInfo();
        me.uid = "2001";
        // Both deep links below are handled with this signed-in session already in place.
        DataBus.getInstance().setSession("t1", me);
        // Both links share this prefix and differ only in the encoded url parameter appended to
        // it.
        String link = AppInfoUtil.getSchema() + "://" + DeepLinkRouter.APP_WEB_HOST + "?addcommonparam=1&url=";
        DeepLinkRouter.handleDeepLink(RuntimeEnvironment.getApplication(), Uri.parse(link + Uri.encode("https://other.example/page")));
        // A page on another host starts nothing, so the shadow's record is still empty.
        assertNull(next());
        DeepLinkRouter.handleDeepLink(RuntimeEnvironment.getApplication(), Uri.parse(link + Uri.encode(UrlConstants.FAST_PAY)));
        // The first link queued no intent, so the one read here is the one the second link
        // started.
        assertEquals(UrlConstants.FAST_PAY, next().getStringExtra("url"));
    }
}

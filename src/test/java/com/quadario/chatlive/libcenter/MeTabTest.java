package com.quadario.chatlive.libcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.activity.VisitorFollowFansActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void meTabShowsTheUserAndOpensTheFollowList() {
        Screens.signIn(server, "m1", "Minnie");
        server.addUser("m2", "Bob");
        server.follow("m1", "m2");
        Router.openHomeTab(3, 0);
        ZJMainActivity main = Screens.open(ZJMainActivity.class);
        CenterFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) me = (CenterFragment) f;
        }
        Screens.awaitText(main, "Minnie");

        me.getView().findViewById(R.id.ll_center_follow).performClick();
        Intent next = Screens.next(main);
        assertEquals(VisitorFollowFansActivity.class.getName(), next.getComponent().getClassName());
        VisitorFollowFansActivity follows = Robolectric.buildActivity(VisitorFollowFansActivity.class, next).setup().get();
        Screens.idle(500);
        // The list loads when the user pulls it down.
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) follows.findViewById(R.id.sf_layout)).autoRefresh();
        Screens.awaitText(follows, "Bob");
    }

    @Test
    public void vipRowOpensThePrivileges() {
        Screens.signIn(server, "m3", "Vicky");
        Router.openHomeTab(3, 0);
        ZJMainActivity main = Screens.open(ZJMainActivity.class);
        Screens.awaitText(main, "Vicky");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) f.getView().findViewById(R.id.ll_my_vip).performClick();
        }
        Intent next = Screens.next(main);
        assertEquals(VipPrivilegeActivity.class.getName(), next.getComponent().getClassName());
        VipPrivilegeActivity vip = Robolectric.buildActivity(VipPrivilegeActivity.class, next).setup().get();
        RecyclerView list = vip.findViewById(R.id.vipOpenRecyclerView);
        Screens.awaitText(vip, vip.getString(R.string.vip_privilege_title));
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}

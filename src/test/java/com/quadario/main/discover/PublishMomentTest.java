package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.discover.view.fragment.DynamicFragment;
import com.quadario.main.message.Screens;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PublishMomentTest extends Screens {

    @Test
    public void publishedTextStandsInTheFeed() throws Exception {
        Screens.signIn(server, "1001", "Ann");
        DiscoverFragment tab = new DiscoverFragment();
        Activity discover = Screens.host(tab);
        Screens.clickText(discover.getWindow().getDecorView(), "Moments");
        Screens.tap(discover.findViewById(R.id.iv_discover_filter));
        Activity publish = Screens.start(Screens.awaitNext(discover));
        assertEquals(DynamicPublishActivity.class, publish.getClass());

        // With neither text nor picture the publish button stays disabled.
        assertFalse(publish.findViewById(R.id.tv_dynamic_publish).isEnabled());
        ((EditText) publish.findViewById(R.id.ed_msg)).setText("sunny day at the lake");
        assertTrue(publish.findViewById(R.id.tv_dynamic_publish).isEnabled());
        Screens.tap(publish.findViewById(R.id.tv_dynamic_publish));
        for (int i = 0; i < 100 && (server.moments().isEmpty() || !publish.isFinishing()); i++) Screens.idle(50); // the screen closes on the server's answer
        assertEquals("sunny day at the lake", server.moments().get(0).get("content"));
        assertTrue(publish.isFinishing());
        // The feed shows it once the user pulls it down to refresh.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof DynamicFragment) {
                ((SmartRefreshLayout) page.getView().findViewById(R.id.smartrefreshlayout)).autoRefresh();
            }
        }
        Screens.awaitText(discover, "sunny day at the lake");
    }
}

/*
 * Checks the user report screen from both sides. With a reason chosen, the report reaches the
 * server carrying the reporter, the target and the reason number, and the screen closes with a
 * success toast. Without a reason, nothing is sent and the screen stays open, showing the
 * `report_no_content` toast.
 */
package com.quadario.main.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.report.view.ReportUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class ReportUserTest extends Screens {

    @Test
    public void reportWithAReasonIsHeldByTheServer() {
        Screens.signIn(server, "r1", "Reporter");
        server.addUser("r2", "Spammer");
        Router.openReport("r2", "0");
        ReportUserActivity screen = Screens.open(ReportUserActivity.class);
        // The third reason option; the server should hold it as content "3".
        screen.findViewById(R.id.ll_report_content_three).performClick();
        screen.findViewById(R.id.bt_report).performClick();
        // Polls up to 100 × 50 ms until the server has the report and the screen is finishing,
        // since both follow the server's answer.
        for (int i = 0; i < 100 && (server.reports().isEmpty() || !screen.isFinishing()); i++) Screens.idle(50); // the screen closes on the server's answer

        assertEquals(1, server.reports().size());
        Map<String, Object> report = server.reports().get(0);
        assertEquals("r1", report.get("uid"));
        assertEquals("r2", report.get("tid"));
        assertEquals("3", report.get("content"));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.report_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportWithoutAReasonIsNotSent() {
        // The target r2 is never added here, because no report may leave the screen anyway.
        Screens.signIn(server, "r3", "Hasty");
        Router.openReport("r2", "0");
        ReportUserActivity screen = Screens.open(ReportUserActivity.class);
        // The count is taken first, so the check only looks at reports this click would add.
        int before = server.reports().size();
        screen.findViewById(R.id.bt_report).performClick();
        Screens.idle(500);

        assertEquals(before, server.reports().size());
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.report_no_content), ShadowToast.getTextOfLatestToast());
    }
}

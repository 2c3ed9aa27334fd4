package com.quadario.chatlive.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Router opens the screen a name stands for, with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openHomeTabOpensMainOnThatTabInANewTaskWhenNoScreenIsUp() {
        Router.openHomeTab(2, 1);
        Intent intent = next();
        assertEquals(ZJMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("tab", -1));
        assertEquals(1, intent.getIntExtra("subTab", -1));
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
}

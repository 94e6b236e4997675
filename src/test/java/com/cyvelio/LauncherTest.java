/*
 * Checks the launcher against the stored users: it names the current user, opens the users list
 * and both trackers, and refuses to open a tracker until a current user exists. Users are written
 * straight to the database and preferences before the launcher starts, so the screen reads them
 * during setup.
 */
package com.cyvelio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.cyvelio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherLeadsToUsersListAndBothTrackers() {
        user("Ann", "Lee", 70, 175, true);
        ActivityController<? extends Activity> home = launcher();
        String shown = shownTexts(home.get().getWindow().getDecorView());
        System.out.print(shown);
        assertTrue(shown.contains("Current user: Ann Lee"));

        assertTrue(open(home, R.id.btn_users).get() instanceof UserListActivity);
        // Resuming home after each child screen lets the next click land on a resumed launcher.
        back(home);
        String[] names = {"Weight Tracker", "BMI Tracker"};
        int[] buttons = {R.id.btn_weight_tracker, R.id.btn_bmi_tracker};
        for (int i = 0; i < 2; i++) {
            Activity tracker = open(home, buttons[i]).get();
            back(home);
            assertTrue(tracker instanceof TrackerActivity);
            // The extra "i" carries the tracker type, 0 for weight and 1 for BMI, matching the
            // array index.
            assertEquals(i, tracker.getIntent().getIntExtra("i", -1));
            // The first text each tracker shows is its own title.
            assertTrue(shownTexts(tracker.getWindow().getDecorView()).startsWith(names[i]));
        }
    }

    @Test
    public void trackersWaitForACurrentUser() {
        ActivityController<? extends Activity> home = launcher();
        assertEquals("Add a user in the users list to start", text(home.get().findViewById(android.R.id.content), R.id.tv_user));
        home.get().findViewById(R.id.btn_weight_tracker).performClick();
        assertEquals("please choose a user first", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and starts no screen.
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // a current user that was deleted since
        int id = user("Ann", "Lee", 70, 175, true);
        user("Bob", "Ray", 80, 180, false);
        db().deleteUser(id);
        // Pausing and resuming makes the launcher read the users again; Ann's id is still saved as
        // current but no longer exists, so the message differs from the no-users case.
        home.pause().resume();
        assertEquals("Choose the current user in the users list", text(home.get().findViewById(android.R.id.content), R.id.tv_user));
    }
}

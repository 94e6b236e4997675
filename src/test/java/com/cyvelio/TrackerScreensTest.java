/*
 * Drives both trackers through their screens: listing and charting the current user's entries,
 * then adding, editing and deleting an entry. Each test seeds the database, opens the launcher and
 * clicks into a tracker, so TrackerActivity gets the type in its intent. The lists the screens
 * keep in TrackerFragment.alTracker and ChartFragment.alTracker are read directly and compared
 * with the database.
 */
package com.cyvelio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Fragments.ChartFragment;
import com.cyvelio.Fragments.TrackerFragment;
import com.cyvelio.Objects.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.cyvelio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackerScreensTest {

    /**
     * Indexed by tracker type, 0 for weight and 1 for BMI.
     */
    static final int[] BUTTONS = {R.id.btn_weight_tracker, R.id.btn_bmi_tracker};

    /**
     * Set by openTracker; tracker stays paused while a form is open and is resumed with back.
     */
    ActivityController<? extends Activity> home, tracker;
    int ann;

    /** A current user with two entries of each type, and another user's entry. */
    void seed() {
        // Bob's entries check that a tracker shows only the current user's entries, and Ann's two
        // dates are added out of order to check sorting.
        ann = user("Ann", "Lee", 70, 175, true);
        int bob = user("Bob", "Ray", 80, 180, false);
        try (DatabaseHelper dh = db()) {
            for (int type = 0; type < 2; type++) {
                dh.addTracker(entry(ann, type, 71, "2026-03-02"));
                dh.addTracker(entry(ann, type, 72.5, "2026-01-15"));
                dh.addTracker(entry(bob, type, 90, "2026-02-01"));
            }
        }
    }

    static Tracker entry(int user, int type, double kg, String date) {
        Tracker t = new Tracker();
        t.setUserid(user);
        t.setTrackertype(type);
        t.setWeight(kg);
        // Only BMI entries, type 1, carry a height; weight entries store 0.
        t.setHeight(1 == type ? 175d : 0d);
        t.setDate(date);
        return t;
    }

    Activity openTracker(int type) {
        home = launcher();
        tracker = open(home, BUTTONS[type]);
        return tracker.get();
    }


    /** The add or edit screen, filled in and saved; date is picked in the date dialog. */
    ActivityController<? extends Activity> save(ActivityController<? extends Activity> form, String kg, String cm, int year, int month, int day) {
        Activity a = form.get();
        type(a, R.id.et_weight, kg);
        if (null != cm) {
            type(a, R.id.et_height, cm);
        }
        a.findViewById(R.id.et_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
        // Confirming the date dialog fills et_date; DatePicker months count from 0, so (2026, 3,
        // 10) is saved as 2026-04-10.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.btn_done).performClick();
        return form;
    }

    static ArrayList<String> dates(ArrayList<Tracker> list) {
        ArrayList<String> dates = new ArrayList<>();
        for (Tracker t : list) {
            dates.add(t.getDate());
        }
        return dates;
    }

    @Test
    public void eachTrackerListsAndChartsTheCurrentUsersEntries() {
        seed();
        for (int type = 0; type < 2; type++) {
            openTracker(type);
            // The fragment list holds a row with no date at position 1 between the two entries, so
            // from there its positions run one ahead of the chart's, which lists only dated
            // entries; Bob's 2026-02-01 entry is in neither.
            assertEquals("[2026-01-15, null, 2026-03-02]", dates(TrackerFragment.alTracker).toString());
            assertEquals("[2026-01-15, 2026-03-02]", dates(ChartFragment.alTracker).toString());
            assertEquals("2026-01-15", text(row(tracker, 0), R.id.tv_date));
            assertEquals("Weight: 72.5 kg", text(row(tracker, 0), R.id.tv_weight));
            // The height line is hidden on the weight tracker but is still filled in with the
            // stored 0.
            assertEquals(1 == type ? View.VISIBLE : View.GONE, row(tracker, 2).findViewById(R.id.tv_height).getVisibility());
            assertEquals(1 == type ? "Height: 175 cm" : "Height: 0 cm", text(row(tracker, 2), R.id.tv_height));
            // the chart: the heavier first entry at the top left, the lighter last at the bottom right
            View chart = ((ViewGroup) tracker.get().findViewById(R.id.fl_chart)).getChildAt(0);
            // Drawing into a canvas lets ShadowCanvas record the circles and lines the chart
            // paints.
            Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
            chart.draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            // The chart keeps a 24 dp margin, turned into pixels by the display density.
            float pad = 24 * chart.getResources().getDisplayMetrics().density;
            // Two entries give two points joined by one line; 72.5 kg, the earlier and heavier,
            // sits at the top left margin corner and 71 kg at the bottom right.
            assertEquals(2, drawn.getCirclePaintHistoryCount());
            assertEquals(1, drawn.getLinePaintHistoryCount());
            assertEquals(pad, drawn.getDrawnCircle(0).centerX, 0.01);
            assertEquals(pad, drawn.getDrawnCircle(0).centerY, 0.01);
            assertEquals(chart.getWidth() - pad, drawn.getDrawnCircle(1).centerX, 0.01);
            assertEquals(chart.getHeight() - pad, drawn.getDrawnCircle(1).centerY, 0.01);
        }
    }

    @Test
    public void addStoresAnEntryAndRefusesADateAlreadyUsed() {
        seed();
        for (int type = 0; type < 2; type++) {
            openTracker(type);
            ActivityController<? extends Activity> form = open(tracker, R.id.fab);
            // Height is typed only on the BMI form.
            save(form, "69", 1 == type ? "176" : null, 2026, 3, 10);
            assertTrue(form.get().isFinishing());
            // up leads back to this tracker
            Intent up = form.get().getParentActivityIntent();
            // The form's parent intent carries the same type, so going up returns to the tracker
            // it came from.
            assertEquals(TrackerActivity.class.getName(), up.getComponent().getClassName());
            assertEquals(type, up.getIntExtra("i", -1));
            back(tracker);

            ArrayList<Tracker> stored = db().getTrackerList(ann, type);
            assertEquals(3, stored.size());
            // Sorted by date, 2026-04-10 follows 2026-01-15 and 2026-03-02, so it is third in the
            // database list, fourth in the fragment list after the dateless row and third on the
            // chart.
            Tracker added = stored.get(2);
            assertEquals("2026-04-10", added.getDate());
            assertEquals(69, added.getWeight(), 1e-9);
            assertEquals(1 == type ? 176 : 0, added.getHeight(), 1e-9);
            // both lists hold it, with the id it was stored under
            assertEquals(added.getId(), TrackerFragment.alTracker.get(3).getId());
            assertEquals(added.getId(), ChartFragment.alTracker.get(2).getId());
            assertEquals("2026-04-10", text(row(tracker, 3), R.id.tv_date));

            form = open(tracker, R.id.fab);
            // 2026-01-15 is already used by this user's entry of this type, so the save is refused
            // with a toast, the form stays open and nothing is stored.
            save(form, "68", 1 == type ? "176" : null, 2026, 0, 15);
            assertEquals("date already exists", ShadowToast.getTextOfLatestToast());
            assertFalse(form.get().isFinishing());
            assertEquals(3, db().getTrackerList(ann, type).size());
        }
    }

    @Test
    public void editOpensTheEntryFilledInAndUpdatesListAndChart() {
        seed();
        for (int type = 0; type < 2; type++) {
            openTracker(type);
            // Row 2 is the 2026-03-02 entry weighing 71.
            rowMenu(row(tracker, 2), "Edit");
            ActivityController<? extends Activity> form = next(tracker);
            View content = form.get().findViewById(android.R.id.content);
            assertEquals("71", text(content, R.id.et_weight));
            assertEquals("2026-03-02", text(content, R.id.et_date));
            assertEquals("Update!", text(content, R.id.btn_done));

            // the entry keeps its own date
            type(form.get(), R.id.et_weight, "70.5");
            form.get().findViewById(R.id.btn_done).performClick();
            assertTrue(form.get().isFinishing());
            back(tracker);

            // The edited entry is second in the database list, after 2026-01-15, and third in the
            // fragment list.
            assertEquals(70.5, db().getTrackerList(ann, type).get(1).getWeight(), 1e-9);
            assertEquals(70.5, TrackerFragment.alTracker.get(2).getWeight(), 1e-9);
            assertEquals("[72.5, 70.5]", "[" + ChartFragment.alTracker.get(0).getWeight() + ", " + ChartFragment.alTracker.get(1).getWeight() + "]");
            assertEquals("Weight: 70.5 kg", text(row(tracker, 2), R.id.tv_weight));
        }
    }

    @Test
    public void deleteAsksThenRemovesTheEntryForGood() {
        seed();
        for (int type = 0; type < 2; type++) {
            openTracker(type);
            rowMenu(row(tracker, 2), "Delete");
            // Confirming the dialog removes the entry from both lists at once, without reopening
            // the screen.
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("[2026-01-15, null]", dates(TrackerFragment.alTracker).toString());
            assertEquals("[2026-01-15]", dates(ChartFragment.alTracker).toString());

            // Opening the tracker again reloads from the database, which shows the removal was
            // stored.
            openTracker(type);
            assertEquals("[2026-01-15]", dates(ChartFragment.alTracker).toString());
            assertEquals(1, db().getTrackerList(ann, type).size());
        }
    }
}

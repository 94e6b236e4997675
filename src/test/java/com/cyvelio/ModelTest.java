/*
 * Tests the model pieces without any screen flow: unit conversions, weight and height formatted in
 * each saved unit, the input filters for ranged fields, BMI categories and the result text, and
 * the database's users and tracker entries. The database test relies on the database starting
 * empty.
 */
package com.cyvelio;

import android.app.Activity;
import android.text.InputFilter;
import android.text.SpannedString;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.InputFilterMinMax;
import com.cyvelio.Objects.Tracker;
import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.AgeFilter;
import com.cyvelio.Utilities.Calculation;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;
import com.cyvelio.Views.OKLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.cyvelio.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void conversionsGoBothWaysAndSplitIntoWholeFeetAndStones() {
        // 5 ft 8.898 in is 68.898 in, and times 2.54 that gives 175 cm; the same height in metres
        // is 1.75.
        assertEquals(175, Calculation.getFtInToCms(5, 8.898), 0.01);
        assertEquals(1.75, Calculation.getFtInToMeter(5, 8.898), 0.0001);
        assertEquals(1.75, Calculation.getCmsToMeter(175), 1e-9);
        assertEquals(175, Calculation.getMeterToCms(1.75), 1e-9);
        // Whole feet are read as the first element's integer part divided by 12, and the second
        // element holds the leftover inches, 8.898 for 175 cm.
        Double[] ftIn = Calculation.getCmsToFtIn(175);
        assertEquals(5, ftIn[0].intValue() / 12);
        assertEquals(8.898, ftIn[1], 0.001);
        assertArrayEquals(ftIn, Calculation.getMeterToFtIn(1.75));

        // 70 kg is 154.32 lb; a stone is 14 lb, so 11 st 0.32 lb is 154 + 0.32 = 154.32 lb.
        assertEquals(154.32, Calculation.getKgToLbs(70), 0.01);
        assertEquals(70, Calculation.getLbsToKg(154.3236), 0.001);
        assertEquals(154.32, Calculation.getStoneToLbs(11, 0.32), 1e-9);
        assertEquals(70, Calculation.getStoneToKg(11, 0.3236), 0.001);
        Double[] stLb = Calculation.getKgToStone(70);
        assertEquals(11, stLb[0].intValue() / 14);
        assertEquals(0.32, stLb[1], 0.01);
        // 27.5 lb splits into 1 stone (14 lb) and 13.5 lb left over.
        stLb = Calculation.getLbsToStone(27.5);
        assertEquals(1, stLb[0].intValue() / 14);
        assertEquals(13.5, stLb[1], 1e-9);
    }

    @Test
    public void weightAndHeightShowInTheSavedUnit() {
        SharedPreferencesManager spm = prefs();
        String[] weights = {"70 kg", "154.32 lb", "11 st 0.32 lb"};
        String[] heights = {"175 cm", "1.75 m", "5 ft 8.9 in"};
        // Unit indexes 0, 1 and 2 pick kg, lb and st/lb for weight and cm, m and ft/in for height;
        // inches show with one decimal, so 8.898 reads 8.9.
        for (int unit = 0; unit < 3; unit++) {
            spm.setWeightUnit(unit);
            spm.setHeightUnit(unit);
            assertEquals(weights[unit], Calculation.getWeight(70, spm));
            assertEquals(heights[unit], Calculation.getHeight(175, spm));
        }
    }

    /**
     * Simulates typing text at the end of before; an InputFilter returns null to accept the edit
     * and an empty string to drop it.
     */
    static CharSequence typed(InputFilter f, String before, String typed) {
        return f.filter(typed, 0, typed.length(), new SpannedString(before), before.length(), before.length());
    }

    @Test
    public void filtersRefuseAnEditThatLeavesTheBounds() {
        // With bounds 0 to 11, "11" and "10.5" stay inside and a lone dot is let through while
        // typing, but "12" and a minus sign are refused.
        InputFilter inches = new InputFilterMinMax("0", "11");
        assertNull(typed(inches, "1", "1"));
        assertNull(typed(inches, "10", ".5"));
        assertNull(typed(inches, "", "."));
        assertEquals("", typed(inches, "1", "2"));
        assertEquals("", typed(inches, "", "-"));
        // replacing a selection: "11" -> "9"
        assertNull(inches.filter("9", 0, 1, new SpannedString("11"), 0, 2));

        // The age filter takes 125 but refuses 126, and it also refuses a decimal point that the
        // inches filter allows.
        InputFilter age = new AgeFilter("0", "125");
        assertNull(typed(age, "12", "5"));
        assertEquals("", typed(age, "12", "6"));
        assertEquals("", typed(age, "12", ".5"));
    }

    @Test
    public void bmiCategoriesAndTheResultText() {
        // Category bounds: below 18.5 is Underweight, 18.5 up to below 25 is Normal, from 25
        // Overweight and from 30 Obese.
        assertEquals("Underweight", Constants.getBMICategory(18.49));
        assertEquals("Normal", Constants.getBMICategory(18.5));
        assertEquals("Normal", Constants.getBMICategory(24.99));
        assertEquals("Overweight", Constants.getBMICategory(25));
        assertEquals("Obese", Constants.getBMICategory(30));

        Activity a = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // An anonymous subclass with empty click callbacks, built on a live activity, so only the
        // text that showSkip fills in is checked.
        OKLayout ok = new OKLayout(a, null) {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onSkipClick() {
            }
        };
        // Type 0 gives the BMI text, with 22.857 rounded to 22.86 and its category; type 3 gives
        // the ideal weight, shown in lb once the weight unit is 1, so 70 kg reads 154.32 lb.
        ok.showSkip(0, 22.857, prefs());
        assertEquals("Your BMI is 22.86.\n\nYou are in 'Normal' category.\n\nCheck IBW calculator to check your ideal body weight.",
                text(ok, R.id.tv_skip));
        prefs().setWeightUnit(1);
        ok.showSkip(3, 70, prefs());
        assertEquals("Your IBW is 154.32 lb.", text(ok, R.id.tv_skip));
    }

    @Test
    public void databaseStoresUsersAndEntries() {
        try (DatabaseHelper dh = db()) {
            // isFirstUser is true only while no user is stored.
            assertTrue(dh.isFirstUser());
            long ann = dh.addUser(new User(null, "Ann", "Lee", 70d, 175d, 30, 1, 2));
            long bob = dh.addUser(new User(null, "Bob", "Ray", 80d, 180d, 40, 0, 4));
            assertFalse(dh.isFirstUser());

            User u = dh.getUser(bob);
            u.setWeight(79d);
            dh.editUser(u);
            assertEquals(79, dh.getUser(bob).getWeight(), 1e-9);
            assertEquals("Ann", dh.getUser(ann).getFirstName());
            assertEquals(2, dh.getUser(ann).getActivityType());

            // getUser on a deleted id throws IndexOutOfBoundsException instead of returning a
            // user.
            dh.deleteUser((int) bob);
            assertEquals(1, dh.getUserList().size());
            try {
                dh.getUser(bob);
                fail("a deleted user is still found");
            } catch (IndexOutOfBoundsException expected) {
            }

            Tracker t = TrackerScreensTest.entry((int) ann, 0, 70, "2026-05-01");
            t.setId((int) dh.addTracker(t));
            dh.addTracker(TrackerScreensTest.entry((int) ann, 0, 71, "2026-04-30"));
            dh.addTracker(TrackerScreensTest.entry((int) ann, 1, 72, "2026-04-01"));
            dh.addTracker(TrackerScreensTest.entry((int) bob, 0, 73, "2026-04-01"));
            t.setWeight(69.5);
            dh.updateTracker(t);
            // Only Ann's type 0 entries come back, ordered by date, so 2026-04-30 comes before
            // 2026-05-01 although it was added later; Bob's entry and the type 1 entry are left
            // out.
            ArrayList<Tracker> list = dh.getTrackerList((int) ann, 0);
            assertEquals("[2026-04-30, 2026-05-01]", TrackerScreensTest.dates(list).toString());
            assertEquals(69.5, list.get(1).getWeight(), 1e-9);

            dh.deleteTracker(t.getId());
            assertEquals(1, dh.getTrackerList((int) ann, 0).size());
            assertEquals(1, dh.getTrackerList((int) ann, 1).size());
        }
    }
}

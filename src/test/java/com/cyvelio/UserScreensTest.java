/*
 * Drives the users screens from the launcher: the list with its ad row and current-user marker,
 * adding, editing and deleting users, the form's checks, unit switching and the photo picker.
 * Users are seeded through Screens.user, which stores weight in kg, height in cm and age 30. Once
 * a user exists, position 1 of the list is an ad row with id -1, so later users sit one position
 * past their place in the database. Results are checked both in the database and in
 * UserListActivity.alUser, the list behind the rows.
 */
package com.cyvelio;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.Constants;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import static com.cyvelio.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Set by openList; list stays paused while a form is open and is resumed with back.
     */
    ActivityController<? extends Activity> home, list;

    /** The users list, opened from the launcher. */
    Activity openList() {
        home = launcher();
        list = open(home, R.id.btn_users);
        return list.get();
    }


    /**
     * The app keeps one photo file per user id under external storage.
     */
    static File photo(int id) {
        return new File(Environment.getExternalStorageDirectory() + "/BMI Calculator/user/" + id);
    }

    /**
     * A small solid bitmap, enough for an ImageView to hold a drawable and for a PNG to be
     * decoded.
     */
    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    /** The add form, opened from the list's button. */
    ActivityController<? extends Activity> openAddForm() {
        // The add form opens from the list's floating button.
        return open(list, R.id.fab);
    }

    /**
     * Each call overwrites all five fields, so one form can be reused across several cases.
     */
    static void fill(Activity form, String first, String last, String kg, String cm, String age) {
        type(form, R.id.et_first_name, first);
        type(form, R.id.et_last_name, last);
        type(form, R.id.et_weight, kg);
        type(form, R.id.et_height, cm);
        type(form, R.id.et_age, age);
    }

    @Test
    public void listShowsEachUserTheAdRowAndTheCurrentUser() {
        // Bob is current and has a saved photo; Ann has neither.
        user("Ann", "Lee", 70, 175, false);
        int bob = user("Bob", "Ray", 80.5, 180, true);
        Constants.saveUserImage(picture(), bob);
        openList();

        View annRow = row(list, 0);
        // The initials come from the first letters of the first and last name, and 70 kg shows as
        // 70 without decimals.
        assertEquals("AL", text(annRow, R.id.tv_init));
        assertEquals("Ann Lee", text(annRow, R.id.tv_name));
        assertEquals("Weight: 70 kg", text(annRow, R.id.tv_weight));
        assertEquals("Height: 175 cm", text(annRow, R.id.tv_height));
        assertEquals("Age: 30", text(annRow, R.id.tv_age));
        assertEquals(View.GONE, annRow.findViewById(R.id.iv_current_user).getVisibility());

        // Position 1 is the ad row with id -1, holding a NativeExpressAdView instead of user
        // fields.
        assertEquals(-1, UserListActivity.alUser.get(1).getId());
        assertTrue(((ViewGroup) row(list, 1).findViewById(R.id.cv)).getChildAt(0) instanceof NativeExpressAdView);

        View bobRow = row(list, 2);
        // Bob is second in the database but sits at position 2 because of the ad row.
        assertEquals(bob, UserListActivity.alUser.get(2).getId());
        assertNotNull(((ImageView) bobRow.findViewById(R.id.iv_user)).getDrawable());
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.iv_current_user).getVisibility());
    }

    @Test
    public void tappingARowMakesThatUserCurrent() {
        int ann = user("Ann", "Lee", 70, 175, false);
        user("Bob", "Ray", 80, 180, true);
        // Eight users plus the ad row make nine rows, more than fit the screen, so the loop below
        // has to scroll and rebind rows.
        for (int k = 0; k < 6; k++) {
            user("U" + k, "L", 70, 175, false);
        }
        openList();
        int adHeight = row(list, 1).getHeight();
        // The click goes to the card view inside the row.
        row(list, 0).findViewById(R.id.cv).performClick();
        idleMainLooper();
        assertEquals(ann, prefs().getCurrentUser());
        // The marker moves from Bob's row to Ann's.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_current_user).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_current_user).getVisibility());
        // rebinds and scrolling keep the ad row's size and each user row's fields
        for (int p = 8; p >= 0; p--) {
            if (1 == p) {
                assertEquals(adHeight, row(list, 1).getHeight());
            } else {
                assertEquals(UserListActivity.alUser.get(p).getFirstName() + " " + UserListActivity.alUser.get(p).getLastName(), text(row(list, p), R.id.tv_name));
            }
        }
    }

    @Test
    public void addStoresTheUserMakesItCurrentAndListsIt() {
        user("Ann", "Lee", 70, 175, true);
        openList();
        ActivityController<? extends Activity> form = openAddForm();
        fill(form.get(), "Cy", "Vel", "62.5", "168", "41");
        // Choosing female stores gender 1.
        form.get().findViewById(R.id.rb_female).performClick();
        form.get().findViewById(R.id.ll_edit_activity).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        // The fourth item of the activity dialog, index 3, reads hard exercise and is stored as
        // activity type 3.
        assertEquals("hard exercise", text(form.get().findViewById(android.R.id.content), R.id.tv_activity));
        // A new user's form labels its button Add!.
        assertEquals("Add!", text(form.get().findViewById(android.R.id.content), R.id.btn_done));
        form.get().findViewById(R.id.btn_done).performClick();
        assertTrue(form.get().isFinishing());
        back(list);

        ArrayList<User> stored = db().getUserList();
        assertEquals(2, stored.size());
        // Cy is second in the database and at list position 2 because of the ad row.
        User cy = stored.get(1);
        assertEquals("Cy", cy.getFirstName());
        assertEquals(62.5, cy.getWeight(), 1e-9);
        assertEquals(168, cy.getHeight(), 1e-9);
        assertEquals(41, cy.getAge());
        assertEquals(1, cy.getGender());
        assertEquals(3, cy.getActivityType());
        // Adding a user makes that user current.
        assertEquals(cy.getId(), prefs().getCurrentUser());
        // the new row carries the stored id, so the marker and the row menu act on it
        assertEquals(cy.getId(), UserListActivity.alUser.get(2).getId());
        assertEquals("Cy Vel", text(row(list, 2), R.id.tv_name));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_current_user).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_current_user).getVisibility());
    }

    @Test
    public void anEmptyNameWeightHeightOrAgeIsRefused() {
        openList();
        // Each case leaves one field empty, or gives the weight as a lone dot, which has its own
        // message.
        String[][] cases = {
                {"", "Vel", "62", "168", "41", "please enter first name"},
                {"Cy", "", "62", "168", "41", "please enter last name"},
                {"Cy", "Vel", "", "168", "41", "please enter weight"},
                {"Cy", "Vel", ".", "168", "41", "please enter proper weight"},
                {"Cy", "Vel", "62", "", "41", "please enter height"},
                {"Cy", "Vel", "62", "168", "", "please enter age"},
        };
        ActivityController<? extends Activity> form = openAddForm();
        for (String[] c : cases) {
            fill(form.get(), c[0], c[1], c[2], c[3], c[4]);
            form.get().findViewById(R.id.btn_done).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            // A refused form stays open.
            assertFalse(form.get().isFinishing());
        }
        // Nothing is stored, and the list, empty from the start, gains no rows, not even the ad
        // row.
        assertTrue(db().isFirstUser());
        assertTrue(UserListActivity.alUser.isEmpty());
    }

    @Test
    public void editOpensTheFormFilledInAndStoresTheChange() {
        user("Ann", "Lee", 70, 175, true);
        int bob = user("Bob", "Ray", 80, 180, false);
        openList();
        // Row 2 is Bob.
        rowMenu(row(list, 2), "Edit");
        ActivityController<? extends Activity> form = next(list);
        View content = form.get().findViewById(android.R.id.content);
        assertEquals("Bob", text(content, R.id.et_first_name));
        assertEquals("80", text(content, R.id.et_weight));
        assertEquals("180", text(content, R.id.et_height));
        assertEquals("30", text(content, R.id.et_age));
        // An existing user's form labels its button Edit!.
        assertEquals("Edit!", text(content, R.id.btn_done));

        type(form.get(), R.id.et_weight, "78");
        form.get().findViewById(R.id.btn_done).performClick();
        assertTrue(form.get().isFinishing());
        back(list);
        assertEquals(78, db().getUser(bob).getWeight(), 1e-9);
        // Editing changes Bob in place instead of adding a user.
        assertEquals(2, db().getUserList().size());
        assertEquals("Weight: 78 kg", text(row(list, 2), R.id.tv_weight));
    }

    @Test
    public void deleteAsksThenRemovesTheUserAndThePhoto() {
        int ann = user("Ann", "Lee", 70, 175, true);
        Constants.saveUserImage(picture(), ann);
        // An entry for Ann checks that deleting her also removes her entries.
        db().addTracker(TrackerScreensTest.entry(ann, 0, 70, "2026-05-01"));
        assertTrue(photo(ann).exists());
        openList();

        rowMenu(row(list, 0), "Delete");
        // The negative button cancels and leaves Ann stored.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(db().isFirstUser());

        rowMenu(row(list, 0), "Delete");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db().isFirstUser());
        // Deleting also removes her photo file.
        assertFalse(photo(ann).exists());
        // a user added next, under the same id, starts with no entries
        assertEquals(ann, user("Cy", "Vel", 62, 168, true));
        assertTrue(db().getTrackerList(ann, 0).isEmpty());
        // only the ad row is left
        assertEquals(1, UserListActivity.alUser.size());
        assertEquals(-1, UserListActivity.alUser.get(0).getId());
    }

    @Test
    public void unitsConvertWhatWasTypedAndAreRemembered() {
        openList();
        ActivityController<? extends Activity> form = openAddForm();
        Activity a = form.get();
        View content = a.findViewById(android.R.id.content);
        fill(a, "Cy", "Vel", "70", "175", "41");

        // The weight field converts in place: 70 kg reads 154.32 lb, then 11 st in one field and
        // 0.32 lb in the other.
        a.findViewById(R.id.ll_weight_unit).performClick();
        chooseMenuItem("lb");
        assertEquals("154.32", text(content, R.id.et_weight));
        a.findViewById(R.id.ll_weight_unit).performClick();
        chooseMenuItem("st/lb");
        assertEquals("11", text(content, R.id.et_weight1));
        assertEquals("0.32", text(content, R.id.et_weight2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_st_lbs).getVisibility());

        a.findViewById(R.id.ll_height_unit).performClick();
        // 175 cm is 68.898 in, shown as 5 ft and 8.9 in; switching to m converts 5 ft 8.9 in,
        // about 175.006 cm, to 1.75.
        chooseMenuItem("ft/in");
        assertEquals("5", text(content, R.id.et_height1));
        assertEquals("8.9", text(content, R.id.et_height2));
        a.findViewById(R.id.ll_height_unit).performClick();
        chooseMenuItem("m");
        assertEquals("1.75", text(content, R.id.et_height));

        // The stored value is in kg and cm whatever unit is shown, so 11 st 0.32 lb comes back as
        // 70 kg within 0.01.
        a.findViewById(R.id.btn_done).performClick();
        back(list);
        assertEquals(70, db().getUserList().get(0).getWeight(), 0.01);
        // The row shows the stored values in the units last chosen.
        assertEquals("Weight: 11 st 0.32 lb", text(row(list, 0), R.id.tv_weight));
        assertEquals("Height: 1.75 m", text(row(list, 0), R.id.tv_height));

        // the next form opens in the units last used
        form = openAddForm();
        // The chosen units are remembered, so the next form opens in them.
        assertEquals("(st/lb)", text(form.get().findViewById(android.R.id.content), R.id.tv_weight_unit));
        assertEquals("(m)", text(form.get().findViewById(android.R.id.content), R.id.tv_height_unit));

        // a lone dot in one st/lb or ft/in field counts as 0
        a = form.get();
        // Height is switched to ft/in; weight is already in st/lb from the remembered setting.
        a.findViewById(R.id.ll_height_unit).performClick();
        chooseMenuItem("ft/in");
        fill(a, "Di", "Vel", "", "", "41");
        type(a, R.id.et_weight1, "11");
        type(a, R.id.et_weight2, ".");
        type(a, R.id.et_height1, "5");
        type(a, R.id.et_height2, ".");
        a.findViewById(R.id.btn_done).performClick();
        assertTrue(a.isFinishing());
        // 11 st and 0 lb is 154 lb, about 69.85 kg; 5 ft and 0 in is 60 in, 152.4 cm.
        assertEquals(69.85, db().getUserList().get(1).getWeight(), 0.01);
        assertEquals(152.4, db().getUserList().get(1).getHeight(), 0.01);
    }

    @Test
    public void photoAsksForPermissionThenThePickedImageIsShownAndSaved() {
        openList();
        ActivityController<? extends Activity> form = openAddForm();
        Activity a = form.get();
        fill(a, "Cy", "Vel", "62", "168", "41");

        // Without the permission, a tap asks for READ_EXTERNAL_STORAGE, and the test expects the
        // next activity started for result to carry request code 200.
        a.findViewById(R.id.iv_user).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(200, shadowOf(a).getNextStartedActivityForResult().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, the form opens a chooser to pick an image.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // granted: a tap opens the picker straight away
        a.findViewById(R.id.iv_user).performClick();
        ShadowActivity.IntentForResult again = shadowOf(a).getNextStartedActivityForResult();
        // With the permission already held, the picker starts at once with request code 1.
        assertEquals(1, again.requestCode);

        Uri uri = Uri.parse("content://media/picked/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picked uri is backed by a PNG of the test bitmap, so the form can decode it.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Returning RESULT_OK with the uri makes the form show the decoded bitmap.
        shadowOf(a).receiveResult(again.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView iv = (ImageView) a.findViewById(R.id.iv_user);
        assertTrue(iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        a.findViewById(R.id.btn_done).performClick();
        int id = db().getUserList().get(0).getId();
        assertTrue(photo(id).exists());
        // Saving writes the photo file under the new user's id and stores the image with the user.
        assertNotNull(db().getUser(id).getB());
    }
}

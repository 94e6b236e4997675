package com.cyvelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.SharedPreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Drives the app as a user does: screens start from the launcher or from the intent the previous
 * screen started, and menus, dialogs and fields are used through their views.
 */
class Screens {

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static SharedPreferencesManager prefs() {
        return new SharedPreferencesManager(RuntimeEnvironment.getApplication());
    }

    /** Stores a user (kg, cm) and returns its id; current makes it the current user. */
    static int user(String first, String last, double kg, double cm, boolean current) {
        long id;
        try (DatabaseHelper dh = db()) {
            id = dh.addUser(new User(null, first, last, kg, cm, 30, 0, 0));
        }
        if (current) {
            prefs().setCurrentUser(id);
        }
        return (int) id;
    }

    /** The launcher found through the package manager, as the home screen starts it. */
    static ActivityController<? extends Activity> launcher() {
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyvelio"));
    }

    static ActivityController<? extends Activity> start(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that a click on view id of from opened; from is paused behind it. */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> from, int id) {
        from.get().findViewById(id).performClick();
        return next(from);
    }

    /** The screen that from started last; from is paused behind it. */
    static ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        return start(next);
    }

    /** The list row at position of screen c, scrolled into view. */
    static View row(ActivityController<? extends Activity> c, int position) {
        RecyclerView rv = (RecyclerView) c.get().findViewById(R.id.rv);
        rv.scrollToPosition(position);
        idleMainLooper();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the item with this title from the row's menu. */
    static void rowMenu(View row, String title) {
        row.findViewById(R.id.iv_overflow).performClick();
        chooseMenuItem(title);
    }

    /** Back to a paused screen after the one above it finished. */
    static void back(ActivityController<? extends Activity> to) {
        to.resume();
        idleMainLooper();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the item with this title from the popup menu that is showing. */
    static void chooseMenuItem(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(k)).getTitle().toString())) {
                list.performItemClick(null, k, k);
                idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the dialog that is showing. */
    static void pressDialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        View button = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
        button.performClick();
        idleMainLooper();
    }

    /** Every text the screen shows, one a line. */
    static String shownTexts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                sb.append(shownTexts(((ViewGroup) v).getChildAt(k)));
            }
        }
        return sb.toString();
    }
}

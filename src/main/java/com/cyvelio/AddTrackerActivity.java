/*
 * Lets the user add or edit one tracker entry, either a weight or a weight plus height, each with
 * a date, and writes it to the database and to the static lists in TrackerFragment and
 * ChartFragment. onCreate reads the intent extras "i" (tracker type), "name", "isedit", "pos" and
 * "isAd" and builds the input layouts for the type. In edit mode it also loads the Tracker at
 * "pos" from TrackerFragment.alTracker and prefills the inputs. onOkClick validates the inputs,
 * refuses a date already used by another entry, then either updates or inserts and closes the
 * screen. getParentActivityIntent sends "i" and "name" back up with the up navigation.
 */
package com.cyvelio;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Fragments.ChartFragment;
import com.cyvelio.Fragments.TrackerFragment;
import com.cyvelio.Objects.Tracker;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;
import com.cyvelio.Views.DateLayout;
import com.cyvelio.Views.HeightLayout;
import com.cyvelio.Views.OKLayout;
import com.cyvelio.Views.WeightLayout;

public class AddTrackerActivity extends AppCompatActivity {


    Typeface tf;
    WeightLayout wl;
    HeightLayout hl;
    DateLayout dl;
    LinearLayout ll;
    OKLayout okl;
    DatabaseHelper dh;
    SharedPreferencesManager spm;
    /**
     * The entry being saved. In edit mode it is the list entry loaded at the end of onCreate and
     * is changed in place. In add mode every OK click replaces it with a fresh Tracker.
     */
    Tracker t;
    /**
     * Tracker type from the "i" extra. Only 0 (weight and date) and 1 (weight, height and date)
     * add inputs or save anything. A missing extra gives -1, which leaves only the OK button and a
     * click that does nothing.
     */
    int i;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.TrackerAppTheme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Constants.getColor(this, R.color.colorPrimaryTracker));
            getWindow().setStatusBarColor(Constants.getColor(this, R.color.colorPrimaryDarkTracker));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Constants.getColor(this, R.color.colorPrimaryTracker)));
        }

        setContentView(R.layout.activity_add_tracker);

        // The analytics screen name is prefixed "Edit" or "Add" depending only on whether "isedit"
        // is present, not on its value.
        if(getIntent().hasExtra("isedit")){
            Constants.sendScreenAnalytics(this,"Edit " + getIntent().getStringExtra("name"));
        }
        else {
            Constants.sendScreenAnalytics(this, "Add " + getIntent().getStringExtra("name"));
        }


        dh = new DatabaseHelper(this);
        spm = new SharedPreferencesManager(this);


        TextView tv;
        if(getIntent().hasExtra("isedit")){
            tv= Constants.getTitleTV(this,"Edit "+ getIntent().getStringExtra("name"));
        }
        else{
            tv= Constants.getTitleTV(this,"Add "+ getIntent().getStringExtra("name"));
        }

        // Setting the display options to DISPLAY_SHOW_CUSTOM alone clears the other flags so the
        // custom title shows, and the next call turns home-as-up back on.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ll = (LinearLayout) findViewById(R.id.ll);
        // All three layouts are always created, but only the ones added to ll for the current type
        // are shown and read.
        wl = new WeightLayout(this,null);
        hl = new HeightLayout(this,null);
        dl = new DateLayout(this,null);

        i = getIntent().getIntExtra("i", -1);

        switch (i){
            case 0:
                ll.addView(wl);
                ll.addView(dl);
                break;
            case 1:
                ll.addView(wl);
                ll.addView(hl);
                ll.addView(dl);
                break;
        }

        okl = new OKLayout(this,null){
            @Override
            public void onOkClick() {

                okl.clearSkip();
                // Because a new Tracker is built before validation, a click that fails validation
                // leaves nothing in the lists or the database.
                if(!getIntent().hasExtra("isedit")) {
                    t = new Tracker();
                    t.setTrackertype(i);
                    t.setUserid((int) spm.getCurrentUser());
                }

                switch (i){
                    case 0:
                        // A -1 from the weight input or an empty string from the date input ends
                        // the click silently and leaves the form open.
                        Double weight = wl.getFinalWeightInKGs();
                        if(-1 != weight) {
                            String date = dl.getDate();

                            if(!String.valueOf("").equals(date)) {

                                // flagTemp turns false when any listed tracker already has this
                                // date. The save is refused only if that date also differs from
                                // t's own date, so an edited entry may keep its date. For example,
                                // keeping date X on the entry dated X passes, while picking
                                // another entry's date Y shows the toast.
                                boolean flagTemp = true;
                                for(Tracker tracker : TrackerFragment.alTracker) {
                                    if(date.equals(tracker.getDate()))
                                        flagTemp = false;
                                }
                                if(!flagTemp && !date.equals(t.getDate())) {
                                    Toast.makeText(AddTrackerActivity.this, "date already exists", Toast.LENGTH_SHORT).show();
                                }
                                else {

                                    t.setWeight(weight);
                                    // The weight-only type stores a height of 0.0.
                                    t.setHeight(0.0);
                                    t.setDate(date);

                                    // In edit mode the row is updated and the same object replaces
                                    // index "pos" in both lists. The chart index drops by one when
                                    // "isAd" is true and pos is above 1. For example, pos 3 with
                                    // isAd gives index 3 in TrackerFragment and 2 in
                                    // ChartFragment, while pos 1 gives 1 in both.
                                    if (getIntent().hasExtra("isedit")) {
                                        dh.updateTracker(t);
                                        TrackerFragment.alTracker.set(getIntent().getIntExtra("pos", 0), t);
                                        if(getIntent().getBooleanExtra("isAd", false) && 1 < getIntent().getIntExtra("pos", 0)) {
                                            ChartFragment.alTracker.set(getIntent().getIntExtra("pos", 0) - 1, t);
                                        } else {
                                            ChartFragment.alTracker.set(getIntent().getIntExtra("pos", 0), t);
                                        }
                                        Constants.sendEvent(AddTrackerActivity.this, "Tracker", "Edit " + Constants.getTrackerName(i));
                                    }
                                    else {
                                        // The id returned by the insert is narrowed to int and set
                                        // on t before t is appended to both lists.
                                        t.setId((int) dh.addTracker(t));
                                        TrackerFragment.alTracker.add(t);
                                        ChartFragment.alTracker.add(t);
                                        Constants.sendEvent(AddTrackerActivity.this, "Tracker", "Add " + Constants.getTrackerName(i));
                                    }
                                    // finish runs only after a save, so a refused date keeps the
                                    // form open for correction.
                                    AddTrackerActivity.this.finish();
                                }
                            }
                        }
                        break;
                    case 1:
                        Double weight1 = wl.getFinalWeightInKGs();
                        if(-1 != weight1) {
                            // Same checks as type 0, with height tested between weight and date.
                            // The first failing input ends the click with no message.
                            Double height = hl.getFinalHeightInCMs();
                            if(-1 != height) {
                                String date1 = dl.getDate();
                                if(!String.valueOf("").equals(date1)) {
                                    boolean flagTemp = true;
                                    for(Tracker tracker : TrackerFragment.alTracker) {
                                        if(date1.equals(tracker.getDate()))
                                            flagTemp = false;
                                    }
                                    if(!flagTemp && !date1.equals(t.getDate())) {
                                        Toast.makeText(AddTrackerActivity.this, "date already exists", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        t.setWeight(weight1);
                                        t.setHeight(height);
                                        t.setDate(date1);

                                        if (getIntent().hasExtra("isedit")) {
                                            dh.updateTracker(t);
                                            TrackerFragment.alTracker.set(getIntent().getIntExtra("pos", 0), t);
                                            // Same pos or pos - 1 choice as in case 0, written as
                                            // one expression.
                                            ChartFragment.alTracker.set(getIntent().getIntExtra("pos", 0) - (getIntent().getBooleanExtra("isAd", false) && 1 < getIntent().getIntExtra("pos", 0) ? 1 : 0), t);
                                            Constants.sendEvent(AddTrackerActivity.this, "Tracker", "Edit " + Constants.getTrackerName(i));
                                        }
                                        else {
                                            t.setId((int) dh.addTracker(t));
                                            TrackerFragment.alTracker.add(t);
                                            ChartFragment.alTracker.add(t);
                                            Constants.sendEvent(AddTrackerActivity.this, "Tracker", "Add " + Constants.getTrackerName(i));
                                        }
                                        AddTrackerActivity.this.finish();
                                    }
                                }
                            }
                        }
                        break;

                }
            }

            @Override
            public void onSkipClick() {

            }
        };
        // The Skip button is hidden and the button is labelled "Add!" first. Edit mode relabels it
        // below.
        okl.hideSkip();
        okl.setButtonText("Add!");
        ll.addView(okl);

        if(getIntent().hasExtra("isedit")){
            okl.setButtonText("Update!");
            // This must run before any OK click, because in edit mode onOkClick uses this t
            // instead of creating one. A missing "pos" gives index 0.
            t = TrackerFragment.alTracker.get(getIntent().getIntExtra("pos", 0));
            switch (i){
                case 0:
                    wl.setWeight(t.getWeight());
                    break;
                case 1:
                    wl.setWeight(t.getWeight());
                    hl.setHeight(t.getHeight());
                    break;
            }

            // The date is prefilled for both types, outside the switch.
            dl.setDate(t.getDate());
        }
    }

    @Override
    public Intent getParentActivityIntent() {
        // Puts this screen's type and the "name" extra into the up-navigation intent, so the
        // parent activity is started with the same "i" and "name" values.
        Intent i = super.getParentActivityIntent();
        Bundle s = new Bundle();
        s.putInt("i",this.i);
        s.putString("name", getIntent().getStringExtra("name"));
        i.putExtras(s);
        return i;
    }
}

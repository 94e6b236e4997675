package com.cyvelio;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyvelio.Fragments.ChartFragment;
import com.cyvelio.Fragments.TrackerFragment;
import com.cyvelio.Utilities.Constants;

/**
 * One tracker of the current user: the chart above the list of entries. The "i" extra is the
 * tracker type (0 weight, 1 weight and height) and "name" its title.
 */
public class TrackerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.TrackerAppTheme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Constants.getColor(this, R.color.colorPrimaryTracker));
            getWindow().setStatusBarColor(Constants.getColor(this, R.color.colorPrimaryDarkTracker));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Constants.getColor(this, R.color.colorPrimaryTracker)));
        }
        setContentView(R.layout.activity_tracker);

        String name = getIntent().getStringExtra("name");
        Constants.sendScreenAnalytics(this, name);

        TextView tv = Constants.getTitleTV(this, name);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores both fragments itself.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_chart, new ChartFragment())
                    .add(R.id.fl_list, new TrackerFragment())
                    .commit();
        }
    }
}

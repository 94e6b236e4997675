/*
 * Launcher screen that shows the current user and opens the users list or a tracker. onResume
 * rebuilds currentUser from the saved id each time the screen returns. The tracker buttons share
 * one listener that refuses to open TrackerActivity while currentUser is null. Each tracker button
 * carries its tracker type as its tag, which is passed on as the "i" extra together with the
 * tracker's name.
 */
package com.cyvelio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;
import com.cyvelio.Views.ButtonFont;
import com.cyvelio.Views.TextViewFont;

/**
 * The launcher. Shows the current user and leads to the users list and to each tracker, which
 * keep their entries for the current user.
 */
public class HomepageActivity extends AppCompatActivity {

    DatabaseHelper dh;
    SharedPreferencesManager spm;
    TextViewFont tvUser;
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        Constants.sendScreenAnalytics(this, "Homepage");

        dh = new DatabaseHelper(this);
        spm = new SharedPreferencesManager(this);

        tvUser = (TextViewFont) findViewById(R.id.tv_user);

        findViewById(R.id.btn_users).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomepageActivity.this, UserListActivity.class));
            }
        });

        // The tag of each tracker button is its tracker type.
        View.OnClickListener trackerClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the Integer set in the loop below, unboxed back to the tracker type.
                int i = (int) view.getTag();
                if (null == currentUser) {
                    Toast.makeText(HomepageActivity.this, "please choose a user first", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomepageActivity.this, TrackerActivity.class);
                    intent.putExtra("i", i);
                    intent.putExtra("name", Constants.getTrackerName(i));
                    startActivity(intent);
                }
            }
        };
        // The array index is the tracker type, so index 0 must be the weight button and 1 the BMI
        // button to match getTrackerName.
        int[] ids = {R.id.btn_weight_tracker, R.id.btn_bmi_tracker};
        for (int i = 0; i < ids.length; i++) {
            ButtonFont btn = (ButtonFont) findViewById(ids[i]);
            btn.setText(Constants.getTrackerName(i));
            btn.setTag(i);
            btn.setOnClickListener(trackerClick);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The users list may have changed, chosen or deleted the current user meanwhile.
        currentUser = null;
        // When isFirstUser reports true, currentUser stays null from the reset above, so the
        // trackers refuse to open.
        if (dh.isFirstUser()) {
            tvUser.setText("Add a user in the users list to start");
            return;
        }
        // If getUser throws IndexOutOfBoundsException, the assignment never happens, currentUser
        // stays null and the user is asked to choose one.
        try {
            currentUser = dh.getUser(spm.getCurrentUser());
            tvUser.setText("Current user: " + currentUser.getFirstName() + " " + currentUser.getLastName());
        } catch (IndexOutOfBoundsException e) {
            tvUser.setText("Choose the current user in the users list");
        }
    }
}

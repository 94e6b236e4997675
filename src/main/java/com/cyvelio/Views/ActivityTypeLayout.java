/*
 * Wraps an inflated row that shows the current activity level and, when tapped, opens a
 * single-choice dialog listing the five fixed labels in mItems. The chosen position is stored in
 * intActivityType. That value is what getActivityType returns and is also the row preselected the
 * next time the dialog opens. Both setActivityType and the dialog keep the label text in step with
 * it.
 */
package com.cyvelio.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvelio.R;

import java.util.Arrays;
import java.util.List;

public class ActivityTypeLayout extends RelativeLayout {

    TextViewFont tvActivity;
    LinearLayout llEditActivity;
    /**
     * Theme resource id passed to the dialog builder. It is read on every tap, so setTheme affects
     * dialogs opened after the call; the default 0 leaves the builder's own theme.
     */
    int theme;
    int intActivityType = 0;
    /**
     * Fixed-size list, so any index stored in intActivityType must stay within 0 to 4.
     */
    List<String> mItems = Arrays.asList("little to no exercise",
            "exercising 1-3 days a week",
            "exercising moderately",
            "hard exercise",
            "extreme physical job");

    public ActivityTypeLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityTypeLayout = layoutInflater.inflate(R.layout.layout_activity_type_unit, null);

        llEditActivity = (LinearLayout) activityTypeLayout.findViewById(R.id.ll_edit_activity);
        tvActivity = (TextViewFont) activityTypeLayout.findViewById(R.id.tv_activity);

        llEditActivity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The array is rebuilt on every tap, and the item listener below indexes this same
                // array, so the label shown always matches the row picked.
                final CharSequence[] cs = mItems.toArray(new CharSequence[mItems.size()]);
                //Convert the list to charsequence array and display
                //in alertdialog
                AlertDialog.Builder builder = new AlertDialog.Builder(context,theme);
                builder.setTitle("Select Activity Type")
                        .setSingleChoiceItems(cs, intActivityType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Storing the index here makes the same row preselected when the
                                // dialog reopens.
                                intActivityType = which;
                                tvActivity.setText(cs[which]);
                                dialog.dismiss();
                            }
                        });

                Dialog d = builder.create();
                d.show();
            }
        });
        addView(activityTypeLayout);
        // Starts on the first label, index 0, before any selection or setActivityType call.
        intActivityType = 0;
        tvActivity.setText(mItems.get(0));
    }
    public int getActivityType() {

        return intActivityType;
    }

    public void setActivityType(int activityType) {

        intActivityType = activityType;
        // List.get throws IndexOutOfBoundsException for values outside 0 to 4, and it does so
        // after the bad index has already been stored.
        tvActivity.setText(mItems.get(activityType));
    }
    public void setTheme(int theme) {

        this.theme = theme;
    }
}

/*
 * Wraps an inflated two-button radio group and maps the checked button to 0 for male or 1 for
 * female. Male is checked when the view is built.
 */
package com.cyvelio.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cyvelio.R;

public class GenderLayout extends RelativeLayout {

    RadioGroup rgGender;
    RadioButtonFont rbMale,rbFemale;

    public GenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View genderLayout = layoutInflater.inflate(R.layout.layout_gender_unit, null);

        rgGender = (RadioGroup) genderLayout.findViewById(R.id.rg_gender);
        rbMale = (RadioButtonFont)  genderLayout.findViewById(R.id.rb_male);
        rbFemale = (RadioButtonFont)  genderLayout.findViewById(R.id.rb_female);

        // Ensures getGender has a checked button to report before the user touches the group.
        rgGender.check(R.id.rb_male);
        addView(genderLayout);
    }

    // 0 = male, 1 = female
    public int getGender() {

        // Also the value returned when neither button is checked.
        int gender = 0;

        if(R.id.rb_male == rgGender.getCheckedRadioButtonId()) {

            gender = 0;
        }
        else if(R.id.rb_female == rgGender.getCheckedRadioButtonId()) {

            gender = 1;
        }
        return gender;
    }
    public void setGender(int gender) {

        // Checking one button in a RadioGroup clears the other. Values other than 0 and 1 leave
        // the current choice untouched.
        if(gender == 0) {

            rbMale.setChecked(true);
        }
        else if(1 == gender) {

            rbFemale.setChecked(true);
        }
    }
}

/*
 * Inflates a shared OK/skip layout into this RelativeLayout and routes its two clickable views to
 * abstract callbacks that each subclass supplies. The done button can take custom text. The skip
 * text view doubles as a result panel: showSkip writes an HTML message for a chosen calculation
 * type, hideSkip removes the view from layout, and clearSkip only blanks its text.
 */
package com.cyvelio.Views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvelio.R;
import com.cyvelio.Utilities.Calculation;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;

import java.text.DecimalFormat;

public abstract class OKLayout extends RelativeLayout {

    ButtonFont btnDone;
    TextViewFont tvSkip;

    public OKLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with a null root means the root's XML layout params are not applied; the view
        // joins this layout only through addView below.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_ok, null);

        btnDone = (ButtonFont) view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });

        tvSkip = (TextViewFont) view.findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClick();
            }
        });

        addView(view);

    }

    /**
     * GONE takes the view out of layout entirely, unlike clearSkip, which keeps it in place with
     * empty text.
     */
    public void hideSkip() {
        tvSkip.setVisibility(View.GONE);
    }

    public void setButtonText(String text) {
        btnDone.setText(text);
    }

    public void clearSkip() {
        tvSkip.setText("");
    }

    /**
     * @param type   0 => BMI, 1 => BMR 2 => Active,  3 => IBW,  4 => LBM,  5 => BSA,  6 => BFP
     * @param answer
     * @param spm    if type == 3 or 4 then required
     */
    public void showSkip(int type, double answer, SharedPreferencesManager spm) {
        // Visibility is set before the switch, so a type outside 0 to 6 shows whatever text tvSkip
        // already held.
        tvSkip.setVisibility(View.VISIBLE);
        // Keeps at most two decimals and drops trailing zeros, e.g. 22.857 shows as 22.86 and 24.0
        // as 24.
        final DecimalFormat df = new DecimalFormat("#.##");
        switch (type) {
            case 0:
                // Html.fromHtml renders the bold, break and small tags; the category comes from
                // Constants.getBMICategory on the unrounded answer.
                tvSkip.setText(Html.fromHtml("Your BMI is <b>" + df.format(answer) + "</b>.<br><br>You are in <b>'" + Constants.getBMICategory(answer) + "'</b> category.<br><br><small>Check <b>IBW calculator</b> to check your ideal body weight.</small>"));
                break;

            case 1:
                tvSkip.setText(Html.fromHtml("Your BMR is <b>" + df.format(answer) + "</b> calories.<br>"));
                break;

            case 2:
                tvSkip.setText(Html.fromHtml("You need to consume <b>" + df.format(answer) + "</b> calories to maintain your weight."));
                break;

            case 3:
                // IBW and LBM bypass df and format through Calculation.getWeight with spm, so spm
                // must be non-null for types 3 and 4; the other types never read it.
                tvSkip.setText(Html.fromHtml("Your IBW is <b>" + Calculation.getWeight(answer, spm) + "</b>."));
                break;


            case 4:
                tvSkip.setText(Html.fromHtml("Your LBM is <b>" + Calculation.getWeight(answer, spm) + "</b>"));
                break;

            case 5:
                tvSkip.setText(Html.fromHtml("Your BSA is <b>" + df.format(answer) + "</b>m<sup><small>2</small></sup>"));
                break;

            case 6:
                tvSkip.setText(Html.fromHtml("Your BFP is <b>" + df.format(answer) + "%</b>"));
                break;
        }
    }

    /**
     * Invoked from the done button's listener; the subclass decides what confirming means.
     */
    public abstract void onOkClick();

    public abstract void onSkipClick();


}

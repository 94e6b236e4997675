package com.cyvelio.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvelio.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo and first/last name row. What a tap on the photo does is left to the screen, which passes
 * the picker's result back through onActivityResult.
 */
public abstract class UserLayout extends RelativeLayout {

    ImageView ivUser;
    EditTextFont etFirstName, etLastName;
    Context context;
    Bitmap b;

    public UserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_user_unit, null);

        ivUser = (ImageView) view.findViewById(R.id.iv_user);
        etFirstName = (EditTextFont) view.findViewById(R.id.et_first_name);
        etLastName = (EditTextFont) view.findViewById(R.id.et_last_name);

        ivUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImagePickClick();
            }
        });
        addView(view);
    }

    public abstract void onImagePickClick();

    /**
     * {first name, last name, photo or null}, or null after a toast when a name is empty: the
     * users list shows the first letter of each.
     */
    public Object[] getAllData() {
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        if (firstName.length() <= 0) {
            Toast.makeText(context, "please enter first name", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (lastName.length() <= 0) {
            Toast.makeText(context, "please enter last name", Toast.LENGTH_SHORT).show();
            return null;
        }
        return new Object[]{firstName, lastName, b};
    }

    /**
     * Request code 1 is the image picker: the picked image is loaded and shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode && Activity.RESULT_OK == resultCode && null != data && null != data.getData()) {
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                Bitmap picked = BitmapFactory.decodeStream(in);
                if (null != picked) {
                    setImage(picked, 0);
                }
            } catch (IOException e) {
                Toast.makeText(context, "could not load the image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setImage(Bitmap b, int id) {
        this.b = b;
        ivUser.setImageBitmap(b);
    }

    public void setFirstName(String firstName) {
        etFirstName.setText(firstName);
    }

    public void setLastName(String lastName) {
        etLastName.setText(lastName);
    }
}

/*
 * Collects a user profile (name parts and photo, weight, height, age, gender and activity type)
 * and saves it either as a new user or over an existing entry, in both the database and
 * UserListActivity.alUser. onCreate stacks the input layouts in ll, and with the "isedit" extra it
 * prefills them from the alUser entry at index "i". Picking a photo may first request storage read
 * permission. The outcome comes back through onRequestPermissionsResult, which opens the picker,
 * and through onActivityResult, which hands results to ul. onOkClick checks the inputs in order,
 * writes the user, saves any photo under the user's id and closes the screen.
 */
package com.cyvelio;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;
import com.cyvelio.Views.ActivityTypeLayout;
import com.cyvelio.Views.AgeLayout;
import com.cyvelio.Views.GenderLayout;
import com.cyvelio.Views.HeightLayout;
import com.cyvelio.Views.OKLayout;
import com.cyvelio.Views.UserLayout;
import com.cyvelio.Views.WeightLayout;

public class AddUserActivity extends AppCompatActivity {

    Typeface tf;
    /**
     * An anonymous UserLayout whose onImagePickClick starts the photo flow. Its getAllData, read
     * on OK, supplies the name parts and the bitmap.
     */
    UserLayout ul;
    WeightLayout wl;
    HeightLayout hl;
    AgeLayout al;
    GenderLayout gl;
    ActivityTypeLayout atl;
    LinearLayout ll;
    OKLayout okl;
    DatabaseHelper dh;
    /**
     * The user being saved, rebuilt on each OK click that passes the checks and on a skip.
     */
    User u;
    SharedPreferencesManager spm;

    int i;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.UserAppTheme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Constants.getColor(this, R.color.colorPrimaryUser));
            getWindow().setStatusBarColor(Constants.getColor(this, R.color.colorPrimaryDarkUser));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Constants.getColor(this, R.color.colorPrimaryUser)));
        }

        setContentView(R.layout.activity_add_user);

        Constants.sendScreenAnalytics(this,"Add User");

        dh = new DatabaseHelper(this);
        spm = new SharedPreferencesManager(this);


        TextView tv;
        // Only whether "isedit" is present matters here and in the later checks. The analytics
        // screen name above is "Add User" in both modes.
        if(getIntent().hasExtra("isedit")){
            tv= Constants.getTitleTV(this,"Edit User");
        }
        else{
            tv= Constants.getTitleTV(this,"Add User");
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ll = (LinearLayout) findViewById(R.id.ll);
        ul = new UserLayout(this,null){
            @Override
            public void onImagePickClick() {

                // Runtime permission is checked only above API 22. Older versions go straight to
                // the picker.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // This is read before requestPermissions, so it reflects the state before this
                    // request. When it is false and a request has been recorded before (count
                    // above 0), the dialog points to the app settings page, since the system may
                    // no longer show the request.
                    boolean showRationale = shouldShowRequestPermissionRationale( Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (ContextCompat.checkSelfPermission(AddUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        int permsRequestCode = 200;
                        // Request code 200 is the one handled in onRequestPermissionsResult, which
                        // opens the picker if the permission is granted.
                        requestPermissions(perms, permsRequestCode);
                        if (!showRationale && spm.getPermissionCount() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddUserActivity.this);
                            builder.setMessage("We need storage permission to add your photo in your profile. You can go to app settings page and turn on the storage permission.")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes, Take me there", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int id) {
                                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package",
                                                    AddUserActivity.this.getPackageName(), null);
                                            i.setData(uri);
                                            // This returns with request code 105, which
                                            // onActivityResult passes to ul like any other result.
                                            startActivityForResult(i, 105);
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int id) {
                                            dlg.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    } else {
                        // When permission is granted, the picker uses ACTION_OPEN_DOCUMENT with
                        // CATEGORY_OPENABLE when Constants.isKitkatOrGreater is set, and
                        // ACTION_GET_CONTENT otherwise. Both ask for image types in a chooser
                        // under request code 1.
                        if (Constants.isKitkatOrGreater) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                        } else {
                            Intent i = new Intent();
                            i.setType("image/*");
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
                        }
                    }
                } else {
                    if (Constants.isKitkatOrGreater) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                    } else {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
                    }
                }
            }
        };
        ll.addView(ul);

        wl = new WeightLayout(this,null);
        ll.addView(wl);

        hl = new HeightLayout(this,null);
        ll.addView(hl);

        al  = new AgeLayout(this,null);
        ll.addView(al);

        gl = new GenderLayout(this,null);
        ll.addView(gl);

        atl = new ActivityTypeLayout(this, null);
        atl.setTheme(R.style.UserDialogTheme);
        ll.addView(atl);

        OKLayout okl = new OKLayout(this,null){
            @Override
            public void onOkClick() {
                // A null array from ul stops the save. Otherwise entries 0 and 1 are the name
                // parts, converted with String.valueOf, and entry 2 is the bitmap.
                Object o[] = ul.getAllData();
                if(o != null){
                    Double weight = wl.getFinalWeightInKGs();
                    // Weight, height and age each report a bad entry as -1 and are checked in that
                    // order. The first -1 ends the click with nothing saved. Gender and activity
                    // type are used as returned.
                    if(-1 != weight) {
                        Double height = hl.getFinalHeightInCMs();
                        if(-1 != height){
                            int age = al.getAge();
                            if(-1 != age) {
                                int gender = gl.getGender();

                                int activity = atl.getActivityType();
                                u = new User((Bitmap)o[2],String.valueOf(o[0]),String.valueOf(o[1]),weight,height,age,gender, activity);

                                //Add data to database
                                long id;
                                // In edit mode the new User takes the id of the alUser entry at
                                // index "i" (default 0), replaces that entry, and then the stored
                                // row is rewritten.
                                if(getIntent().hasExtra("isedit")){
                                    u.setId(UserListActivity.alUser.get(getIntent().getIntExtra("i",0)).getId());
                                    UserListActivity.alUser.set(getIntent().getIntExtra("i",0),u);
                                    id = u.getId();
                                    dh.editUser(u);
                                    Constants.sendEvent(AddUserActivity.this,"User","Edit User");
                                }
                                else {
                                    // In add mode the user is appended before the insert. The id
                                    // returned by the insert is then set on that same object, and
                                    // the new user becomes the current user in preferences.
                                    UserListActivity.alUser.add(u);
                                    id = dh.addUser(u);
                                    u.setId((int) id);
                                    spm.setCurrentUser(id);
                                    Constants.sendEvent(AddUserActivity.this,"User","Add User");
                                }

                                // The photo is saved under the database id, after the insert or
                                // edit, so a new user's image uses its fresh id.
                                if(null != u.getB())
                                    Constants.saveUserImage(u.getB(),id);
                                AddUserActivity.this.finish();
                            }
                        }
                    }
                }

            }

            @Override
            public void onSkipClick() {
                // Skip stores a placeholder user with no photo and zero values and makes it the
                // current user. It then opens HomepageActivity and closes this screen.
                u = new User(null,"default","user",0d,0d,0,0,0);
                long id = dh.addUser(u);
                spm.setCurrentUser(id);
                if(null != u.getB())
                    Constants.saveUserImage(u.getB(),id);
                Intent i = new Intent(AddUserActivity.this, HomepageActivity.class);
                startActivity(i);
                AddUserActivity.this.finish();
            }
        };
        // The Skip button is hidden, and the button reads "Edit!" or "Add!" depending on the mode.
        okl.hideSkip();
        if(getIntent().hasExtra("isedit")){
            okl.setButtonText("Edit!");
        }
        else{
            okl.setButtonText("Add!");
        }
        ll.addView(okl);


        if(getIntent().hasExtra("isedit")){
            // This local u shadows the field. Prefilling reads the stored entry, and the image is
            // passed along with that entry's id.
            User u = UserListActivity.alUser.get(getIntent().getIntExtra("i",0));
            if(null != u.getB())
                ul.setImage(u.getB(),u.getId());
            ul.setFirstName(u.getFirstName());
            ul.setLastName(u.getLastName());
            wl.setWeight(u.getWeight());
            hl.setHeight(u.getHeight());
            al.setAge(u.getAge());
            gl.setGender(u.getGender());
            atl.setActivityType(u.getActivityType());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including photo picks (code 1) and returns from settings (code 105), goes
        // to ul before the superclass handles it.
        ul.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(  int permsRequestCode,   String[] permissions,   int[] grantResults) {
        // This runs for every request code, so the count that onImagePickClick compares with 0 is
        // updated before the switch.
        spm.setPermissionCount();
        switch (permsRequestCode) {

            case 200:

                // results are empty when the request was interrupted
                boolean writeAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                // On a grant this opens the same picker as onImagePickClick. On a denial nothing
                // more happens until the next tap, when the count check there may show the
                // settings dialog.
                if (writeAccepted)
                {

                    if (Constants.isKitkatOrGreater){
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                    }
                    else {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
                    }
                }

                break;

        }
    }

}

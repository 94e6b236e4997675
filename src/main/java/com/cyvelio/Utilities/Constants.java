package com.cyvelio.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.cyvelio.Views.TextViewFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens.
 */
public class Constants {

    public static final boolean isKitkatOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss, a text that sorts in time order.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Null when there is no readable image at path.
     */
    public static Bitmap getBitmapFromPath(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    // The file DatabaseHelper reads a user's photo from.
    static File getUserImageFile(long id) {
        return new File(Environment.getExternalStorageDirectory()
                + File.separator
                + "BMI Calculator"
                + File.separator
                + "user", String.valueOf(id));
    }

    public static void saveUserImage(Bitmap b, long id) {
        File file = getUserImageFile(id);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Constants", "could not save the photo of user " + id, e);
        }
    }

    public static void removeImage(int id) {
        getUserImageFile(id).delete();
    }

    /**
     * The action bar's title view.
     */
    public static TextView getTitleTV(Context context, String title) {
        TextView tv = new TextViewFont(context, null);
        tv.setText(title);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        return tv;
    }

    // 0 => weight tracker, 1 => weight and height (BMI) tracker
    public static String getTrackerName(int type) {
        return 0 == type ? "Weight Tracker" : "BMI Tracker";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    public static int dpFromPx(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    // WHO adult categories
    public static String getBMICategory(double bmi) {
        if (bmi < 18.5) {
            return "Underweight";
        } else if (bmi < 25) {
            return "Normal";
        } else if (bmi < 30) {
            return "Overweight";
        }
        return "Obese";
    }

    /**
     * Stand-in: the analytics service is not part of this build, so a screen view is only logged.
     */
    public static void sendScreenAnalytics(Context context, String screen) {
        Log.i("Analytics", "screen: " + screen);
    }

    /**
     * Stand-in: the analytics service is not part of this build, so an event is only logged.
     */
    public static void sendEvent(Context context, String category, String action) {
        Log.i("Analytics", "event: " + category + " / " + action);
    }
}

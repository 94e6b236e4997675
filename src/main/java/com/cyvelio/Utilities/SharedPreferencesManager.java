/*
 * Wraps the private "bmicalculator" preferences file. Each getter reads one key with a default of
 * 0. Each setter writes its key with apply, which saves in the background.
 */
package com.cyvelio.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved choices: current user id, height and weight units (0 = cm / kg by default) and how
 * many storage permission results have come back.
 */
public class SharedPreferencesManager {

    /**
     * These key names locate saved values, so renaming one drops what was stored under it.
     */
    static final String KEY_CURRENT_USER = "current_user";
    static final String KEY_HEIGHT_UNIT = "height_unit";
    static final String KEY_WEIGHT_UNIT = "weight_unit";
    static final String KEY_PERMISSION_COUNT = "permission_count";

    SharedPreferences sp;

    public SharedPreferencesManager(Context context) {
        sp = context.getSharedPreferences("bmicalculator", Context.MODE_PRIVATE);
    }

    public long getCurrentUser() {
        // 0 when no current user has been saved yet.
        return sp.getLong(KEY_CURRENT_USER, 0);
    }

    public void setCurrentUser(long id) {
        sp.edit().putLong(KEY_CURRENT_USER, id).apply();
    }

    public int getHeightUnit() {
        return sp.getInt(KEY_HEIGHT_UNIT, 0);
    }

    public void setHeightUnit(int unit) {
        sp.edit().putInt(KEY_HEIGHT_UNIT, unit).apply();
    }

    public int getWeightUnit() {
        return sp.getInt(KEY_WEIGHT_UNIT, 0);
    }

    public void setWeightUnit(int unit) {
        sp.edit().putInt(KEY_WEIGHT_UNIT, unit).apply();
    }

    public int getPermissionCount() {
        return sp.getInt(KEY_PERMISSION_COUNT, 0);
    }

    // Counts one more permission result.
    public void setPermissionCount() {
        // Reads the current count and stores it plus one, so 2 becomes 3.
        sp.edit().putInt(KEY_PERMISSION_COUNT, getPermissionCount() + 1).apply();
    }
}

/*
 * Stores and reads the clock's user settings in the app's default SharedPreferences, one fixed key
 * per setting. Each setter writes with apply(), so the new value is visible to the next getter at
 * once while the disk write happens in the background. Each getter supplies its own default, so
 * callers get a usable value before anything has been saved. A setter and its getter must use the
 * same key constant.
 */
package com.bridarex.on.clock.doubletap.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bridarex.on.clock.doubletap.R;

public class PreferenceUtils {

  /**
   * Key names for the stored values; renaming one makes previously saved values unreachable, and
   * the getter then falls back to its default.
   */
  private static final String SERVICE_STATE = "SERVICE_STATE";
  private static final String CUSTOM_FONT = "CUSTOM_FONT";
  private static final String HOUR_SIZE = "HOUR_SIZE";
  private static final String TEXT_COLOR = "TEXT_COLOR";
  private static final String BACKGROUND = "BACKGROUND";
  private static final String ENABLE_DATE = "ENABLE_DATE";
  private static final String DATE_TIME_POSITION = "DATE_TIME_POSITION";

  public static void setServiceState(boolean state, Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SERVICE_STATE, state).apply();
  }

  public static boolean getServiceState(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SERVICE_STATE, false);
  }

  public static void setFont(String font, Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CUSTOM_FONT, font).apply();
  }

  public static String getFontName(Context context) {
    // The default file name matches the first font that Utils.addFontToDatabase seeds.
    return PreferenceManager.getDefaultSharedPreferences(context).getString(CUSTOM_FONT, "DS_DIGIB.TTF");
  }

  public static void setHourSize(Context context,int hourSize) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(HOUR_SIZE, hourSize).apply();
  }

  public static int getHourSize(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(HOUR_SIZE, 100);
  }

  public static void setTextColor(Context context, int color) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TEXT_COLOR, color).apply();
  }

  public static int getTextColor(Context context) {
    // An ARGB int: the alpha byte 0xff makes it fully opaque, and the equal RGB bytes 0xe5 give a
    // light grey.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(TEXT_COLOR, 0xffe5e5e5);
  }

  public static void setBackground(Context context, int bgId) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BACKGROUND, bgId).apply();
  }

  public static int getBackground(Context context) {
    // Stores a drawable resource id rather than an image, and defaults to the black circle
    // drawable.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(BACKGROUND, R.drawable.im_circle_black);
  }

  public static boolean isEnableDate(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_DATE, true);
  }

  public static void setEnableDate(boolean enableDate, Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ENABLE_DATE, enableDate).apply();
  }

  /**
   * Writes the key that getDateTimePosition reads, which falls back to "center" when nothing is
   * stored.
   */
  public static void setDatePosition(String datePosition, Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DATE_TIME_POSITION, datePosition).apply();
  }

  public static String getDateTimePosition(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(DATE_TIME_POSITION, "center");
  }
}

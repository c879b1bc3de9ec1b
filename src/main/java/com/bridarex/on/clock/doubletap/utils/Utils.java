/*
 * Static helpers used across the app. They open the store listing, seed the font table, combine
 * the results of permission checks, measure the full display and find the day of the week. Each
 * method stands alone and keeps no state between calls. addFontToDatabase hands its list to the
 * DBManager singleton.
 */
package com.bridarex.on.clock.doubletap.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.databases.DBManager;
import com.bridarex.on.clock.doubletap.models.FontObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    public static void rateApp(Context c) {
        // Tries the market: scheme first, which only an installed store app can handle.
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the listing as a separate document and task that is kept out of the history, so
        // leaving it does not return through the store.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            c.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }

    public static void addFontToDatabase(Context context) {
        ArrayList<FontObject> fontObjects = new ArrayList<>();
        // The first entry's file name is the default in PreferenceUtils.getFontName, and its label
        // comes from string resources so it can be translated.
        fontObjects.add(new FontObject(context.getResources().getString(R.string.defaultt), "DS_DIGIB.TTF"));
        fontObjects.add(new FontObject("Galaxy S8", "Galaxy_S8.ttf"));
        fontObjects.add(new FontObject("Digital 7", "Digital_7.ttf"));
        fontObjects.add(new FontObject("Digital 7 Italic", "Digital_7_Italic.ttf"));
        fontObjects.add(new FontObject("Digital Dismay", "Digital_Dismay.otf"));
        fontObjects.add(new FontObject("LED Real", "LED_Real.ttf"));
        fontObjects.add(new FontObject("Linotte Bold", "Linotte_Bold.ttf"));
        fontObjects.add(new FontObject("Linotte Regular", "Linotte_Regular.ttf"));
        fontObjects.add(new FontObject("Loopy", "Loopy.ttf"));
        fontObjects.add(new FontObject("Loopy Italic", "Loopy_Italic.TTF"));
        fontObjects.add(new FontObject("Radio Land", "Radio_Land.TTF"));
        fontObjects.add(new FontObject("San Francisco Bold", "San_Francisco_Bold.ttf"));
        fontObjects.add(new FontObject("San Francisco Light", "San_Francisco_Light.ttf"));
        fontObjects.add(new FontObject("SF Digital Readout Heavy", "SF_Digital_Readout_Heavy.ttf"));
        fontObjects.add(new FontObject("Square Sans Serif", "Square_Sans_Serif.ttf"));
        fontObjects.add(new FontObject("Ticking Timebomb", "Ticking_Timebomb.ttf"));
        fontObjects.add(new FontObject("Trs million", "Trs_million.ttf"));
        // Every entry is passed in one call to the DBManager singleton.
        DBManager.INSTANCE.addAppInforToDb(fontObjects);
    }

    /**
     * checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only when every
     * permission is granted. For example, three permissions with one denied give -1. An empty
     * array also gives 0.
     */
    public static int checkPermission(String[] permissions, Context context) {
        int checkPermission = 0;
        for (String p : permissions) {
            checkPermission += (ContextCompat.checkSelfPermission(context, p));
        }
        return checkPermission;
    }

    public static int getRealScreenWidthPx(Context context)
    { WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including areas taken by system bars, unlike
        // getMetrics.
        d.getRealMetrics(realDisplayMetrics);
        return realDisplayMetrics.widthPixels;
    }

    public static int getRealScreenHeightPx(Context context)
    { WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        return realDisplayMetrics.heightPixels;
    }

    public static int getDayOfWeek(long timeMills) {
        Date date = new Date(timeMills);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the default time zone and locale, and returns 1 for Sunday through 7 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}

/*
 * Robolectric tests of the font list. The launcher fills the database, the main screen draws with
 * the default font, and a row picked in the font dialog is saved and then used by the main screen
 * and by a preview opened afterwards. Font checks compare the asset path that each typeface was
 * made from.
 */
package com.bridarex.on.clock.doubletap;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.activities.MainActivity;
import com.bridarex.on.clock.doubletap.activities.PreviewActivity;
import com.bridarex.on.clock.doubletap.databases.DBManager;
import com.bridarex.on.clock.doubletap.models.FontObject;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FontTest extends AppCase {

    @Test
    public void launcherFillsFontListOnceAndOpensMainWithDefaultFont() throws Exception {
        MainActivity main = start();
        // A second launch adds the same list again; the count of 17 below shows that the replace
        // on file name keeps one row per font.
        start();
        ArrayList<FontObject> fonts = DBManager.INSTANCE.getFontList();
        assertEquals(17, fonts.size());
        // Row 0 is the default entry, shown with a localized label and backed by DS_DIGIB.TTF,
        // which the hour label uses while no font is saved.
        assertEquals(app.getString(R.string.defaultt), fonts.get(0).getNameDisplay());
        assertEquals("DS_DIGIB.TTF", fonts.get(0).getNameDeclare());
        assertEquals("Trs_million.ttf", fonts.get(16).getNameDeclare());
        assertEquals("fonts/DS_DIGIB.TTF", font((TextView) main.findViewById(R.id.tv_hour)));
    }

    @Test
    public void pickedFontIsSavedAndDrawsTheClock() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.layout_set_font).performClick();
        Dialog dialog = shownDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_font);
        assertEquals(17, list.getAdapter().getItemCount());
        // Each row is a plain TextView drawn in its own font, so its typeface shows which file the
        // row stands for.
        TextView row = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Galaxy S8", row.getText().toString());
        assertEquals("fonts/Galaxy_S8.ttf", font(row));
        assertEquals("fonts/DS_DIGIB.TTF", font((TextView) list.findViewHolderForAdapterPosition(0).itemView));

        // Picking a row closes the dialog, stores the file name without the folder, and redraws
        // the clock labels with that font.
        row.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Galaxy_S8.ttf", PreferenceUtils.getFontName(app));
        assertEquals("fonts/Galaxy_S8.ttf", font((TextView) main.findViewById(R.id.tv_hour)));
        assertEquals("fonts/Galaxy_S8.ttf", font((TextView) main.findViewById(R.id.tv_date_3)));
        // The preview is created only after the pick, so it reads the saved name when it is
        // created.
        PreviewActivity preview = Robolectric.setupActivity(PreviewActivity.class);
        assertEquals("fonts/Galaxy_S8.ttf", font((TextView) preview.findViewById(R.id.tv_preview_date)));
    }
}

/*
 * Robolectric tests of the background and clock-position dialogs opened from the main screen. Each
 * test taps a settings row, drives the dialog's grid or radio buttons, and then checks both the
 * saved preference and the main screen's sample clock after OK or Cancel.
 */
package com.bridarex.on.clock.doubletap;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bridarex.on.clock.doubletap.activities.MainActivity;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DialogsTest extends AppCase {

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws for such a position instead of returning null.
     */
    private static ImageView choice(Dialog dialog, int position) {
        RecyclerView grid = dialog.findViewById(R.id.rv_background);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.im_background);
    }

    @Test
    public void backgroundDialogRingsTheTappedChoiceAndOkSavesIt() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.layout_change_background).performClick();
        Dialog dialog = shownDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv_background);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The thumbnail can arrive after the dialog is shown, so the test alternates a looper run
        // with a real 20 ms sleep, at most 50 times, giving about one second before the check
        // below fails.
        for (int i = 0; i < 50 && choice(dialog, 0).getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(choice(dialog, 0).getDrawable());

        // Position 4 is expected to hold im_bg_3; the tap moves the ring onto it and takes it off
        // position 0.
        choice(dialog, 4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.circle_im, resource(choice(dialog, 4).getBackground()));
        assertEquals(R.drawable.circle_im_trans, resource(choice(dialog, 0).getBackground()));
        // Only OK writes the choice, and it repaints the sample area at once.
        dialog.findViewById(R.id.tv_background_ok).performClick();
        assertEquals(R.drawable.im_bg_3, PreferenceUtils.getBackground(app));
        assertEquals(R.drawable.im_bg_3, resource(main.findViewById(R.id.layout_try).getBackground()));
    }

    @Test
    public void backgroundDialogKeepsTheSavedOneOnCancelOrOkWithoutTap() throws Exception {
        PreferenceUtils.setBackground(app, R.drawable.im_bg_7);
        MainActivity main = start();
        main.findViewById(R.id.layout_change_background).performClick();
        Dialog dialog = shownDialog();
        // The test expects a tap followed by Cancel to keep the saved im_bg_7, and a later OK with
        // nothing tapped to keep it too, so an untouched dialog does not overwrite the saved
        // background.
        choice(dialog, 1).performClick();
        dialog.findViewById(R.id.tv_background_cancel).performClick();
        assertEquals(R.drawable.im_bg_7, PreferenceUtils.getBackground(app));

        main.findViewById(R.id.layout_change_background).performClick();
        shownDialog().findViewById(R.id.tv_background_ok).performClick();
        assertEquals(R.drawable.im_bg_7, PreferenceUtils.getBackground(app));
        assertEquals(R.drawable.im_bg_7, resource(main.findViewById(R.id.layout_try).getBackground()));
    }

    @Test
    public void locationDialogChecksTheSavedPositionAndOkMovesTheClock() throws Exception {
        PreferenceUtils.setDatePosition("bottom", app);
        MainActivity main = start();
        main.findViewById(R.id.layout_change_location).performClick();
        Dialog dialog = shownDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_bottom)).isChecked());
        // The radio buttons form one group, so checking top clears bottom.
        dialog.findViewById(R.id.radio_top).performClick();
        assertTrue(!((RadioButton) dialog.findViewById(R.id.radio_bottom)).isChecked());
        dialog.findViewById(R.id.tv_position_ok).performClick();
        assertEquals("top", PreferenceUtils.getDateTimePosition(app));
        // A saved "top" is expected to become TOP | CENTER_HORIZONTAL gravity on the date-time
        // block.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) main.findViewById(R.id.layout_date_time).getLayoutParams()).gravity);

        main.findViewById(R.id.layout_change_location).performClick();
        dialog = shownDialog();
        dialog.findViewById(R.id.radio_center).performClick();
        // Cancel drops the center choice and leaves "top" saved.
        dialog.findViewById(R.id.tv_position_cancel).performClick();
        assertEquals("top", PreferenceUtils.getDateTimePosition(app));
    }
}

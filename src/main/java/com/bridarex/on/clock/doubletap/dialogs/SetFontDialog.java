/*
 * Lists the fonts from DBManager in a vertical list and commits on a single tap, with no OK step.
 * The FontAdapter callback stores the tapped name, passes it to OnFontDialogClosed.saveFont and
 * then dismisses. The list is loaded once in onCreate from the database singleton.
 */
package com.bridarex.on.clock.doubletap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.adapters.FontAdapter;
import com.bridarex.on.clock.doubletap.databases.DBManager;
import com.bridarex.on.clock.doubletap.interfaces.OnFontDialogClosed;
import com.bridarex.on.clock.doubletap.interfaces.OnFontSelected;
import com.bridarex.on.clock.doubletap.models.FontObject;

import java.util.ArrayList;

public class SetFontDialog extends Dialog {
    private ArrayList<FontObject> list = new ArrayList<>();
    private OnFontDialogClosed onFontDialogClosed;
    private RecyclerView rvFont;
    private FontAdapter fontAdapter;
    private Context mContext;
    private TextView tvDialogCancel, tvDialogOk;
    private String fontNameSelected;

    public SetFontDialog(@NonNull Context context, OnFontDialogClosed onClose) {
        super(context);
        this.mContext = context;
        this.onFontDialogClosed = onClose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_font);

        rvFont = findViewById(R.id.rv_font);

        // Adds the database entries to this dialog's own list, which is the list the adapter is
        // given.
        list.addAll(DBManager.INSTANCE.getFontList());

        fontAdapter = new FontAdapter(mContext, list, new OnFontSelected() {
            @Override
            public void whenFontChanged(String font) {
                fontNameSelected = font;
                // saveFont runs before dismiss, so the listener receives the font while the dialog
                // is still showing.
                onFontDialogClosed.saveFont(fontNameSelected);
                dismiss();
            }
        });

        rvFont.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvFont.setHasFixedSize(true);
        rvFont.setAdapter(fontAdapter);

    }
}

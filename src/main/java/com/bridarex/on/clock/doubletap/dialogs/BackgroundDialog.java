/*
 * Shows ten background images in a three-column grid and returns the chosen one only when OK is
 * tapped. The adapter's click callback overwrites curBg with the id it reports. Cancel only
 * dismisses, while OK dismisses and then passes curBg to the OnBackgroundDialogClose listener. The
 * list, adapter and buttons are all built in onCreate, so nothing is wired until the dialog is
 * first shown.
 */
package com.bridarex.on.clock.doubletap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.adapters.BackgroundAdapter;
import com.bridarex.on.clock.doubletap.models.BackgroundObject;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

import java.util.ArrayList;

public class BackgroundDialog extends Dialog implements View.OnClickListener {
    private ArrayList<BackgroundObject> list = new ArrayList<>();
    private Context mContext;
    private BackgroundAdapter adapter;
    private RecyclerView rvBackground;
    /**
     * Pending selection: it starts as the stored background and changes on each tap, but is
     * reported only on OK, and this class never writes it back to preferences itself.
     */
    private int curBg;
    private TextView tvCancel;
    private TextView tvOk;
    private OnBackgroundDialogClose event;

    public BackgroundDialog(@NonNull Context context, OnBackgroundDialogClose event) {
        super(context);
        this.mContext = context;
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backgound);
        curBg = PreferenceUtils.getBackground(mContext);
        // The order fixes grid position: Default comes first, then Background 0 to 8, so the ten
        // items fill three full rows of three plus one item alone on a fourth row.
        list.add(new BackgroundObject("Default", R.drawable.im_circle_black));
        list.add(new BackgroundObject("Background 0", R.drawable.im_bg_0));
        list.add(new BackgroundObject("Background 1", R.drawable.im_bg_1));
        list.add(new BackgroundObject("Background 2", R.drawable.im_bg_2));
        list.add(new BackgroundObject("Background 3", R.drawable.im_bg_3));
        list.add(new BackgroundObject("Background 4", R.drawable.im_bg_4));
        list.add(new BackgroundObject("Background 5", R.drawable.im_bg_5));
        list.add(new BackgroundObject("Background 6", R.drawable.im_bg_6));
        list.add(new BackgroundObject("Background 7", R.drawable.im_bg_7));
        list.add(new BackgroundObject("Background 8", R.drawable.im_bg_8));

        adapter = new BackgroundAdapter(mContext, list, new BackgroundAdapter.OnItemClicked() {
            @Override
            public void clicked(int id) {
                curBg = id;
            }
        });

        rvBackground = findViewById(R.id.rv_background);
        rvBackground.setAdapter(adapter);
        rvBackground.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        // Tells RecyclerView that adapter changes do not resize the view itself, which lets it
        // skip a full layout pass.
        rvBackground.setHasFixedSize(true);

        tvCancel = findViewById(R.id.tv_background_cancel);
        tvOk = findViewById(R.id.tv_background_ok);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_background_cancel:
                dismiss();
                break;
            case R.id.tv_background_ok:
                dismiss();
                event.whenOkPressed(curBg);
                break;
        }
    }

    /**
     * The caller implements this to receive the id last tapped, or the stored background if
     * nothing was tapped.
     */
    public interface OnBackgroundDialogClose {
        void whenOkPressed(int background);
    }
}

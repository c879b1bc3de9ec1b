/*
 * Lists the available fonts in a RecyclerView, drawing each row's display name in that row's own
 * typeface. A tap passes the font's declared name to OnFontSelected. The adapter keeps no
 * selection state; the caller decides what to do with the chosen name.
 */
package com.bridarex.on.clock.doubletap.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.interfaces.OnFontSelected;
import com.bridarex.on.clock.doubletap.models.FontObject;
import com.bridarex.on.clock.doubletap.widgets.TextViewCustomFont;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor swaps in the caller's list by reference, so later changes to it need a
     * notify call to show up.
     */
    private ArrayList<FontObject> fontList = new ArrayList<>();

    private OnFontSelected onFontSelected;

    public FontAdapter(Context mContext, ArrayList<FontObject> fontList, OnFontSelected onFontSelected) {
        this.mContext = mContext;
        this.fontList = fontList;
        this.onFontSelected = onFontSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The typeface is set from the declared name before the text, so each row previews its own
        // font.
        holder.tvItemFont.changeTypeface(fontList.get(position).getNameDeclare(), mContext);
        holder.tvItemFont.setText(fontList.get(position).getNameDisplay());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the declared name, not the display text, since that identifier
                // is what changeTypeface takes.
                onFontSelected.whenFontChanged(fontList.get(position).getNameDeclare());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextViewCustomFont tvItemFont;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItemFont = itemView.findViewById(R.id.tv_item_font);
        }
    }
}

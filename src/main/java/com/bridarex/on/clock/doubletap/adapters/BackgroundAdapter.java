/*
 * Shows background choices as circular thumbnails in a RecyclerView, loading each drawable through
 * Glide and drawing a ring behind the selected one. A tap clears the selection flag on every other
 * item, sets it on the tapped one and rebinds all rows. It then reports the tapped drawable
 * resource id through OnItemClicked. The adapter holds the caller's list by reference, so these
 * selection flags change the caller's objects too.
 */
package com.bridarex.on.clock.doubletap.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.models.BackgroundObject;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private OnItemClicked event;
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's; passing null would make
     * getItemCount throw.
     */
    private ArrayList<BackgroundObject> list = new ArrayList<>();

    public BackgroundAdapter(Context mContext, ArrayList<BackgroundObject> list, OnItemClicked event) {
        this.mContext = mContext;
        this.list = list;
        this.event = event;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The ring is the view's background, drawn behind the circular image, so the transparent
        // variant hides it for unselected items.
        if (list.get(position).isSelected()) {
            holder.imBackground.setBackgroundResource(R.drawable.circle_im);
        } else
            holder.imBackground.setBackgroundResource(R.drawable.circle_im_trans);

        // skipMemoryCache(true) makes Glide decode the image again on every bind instead of
        // reusing its memory cache.
        Glide.with(mContext).load(list.get(position).getRes()).asBitmap().skipMemoryCache(true).into(holder.imBackground);

        holder.imBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is updated before the callback, so the listener already sees the new
                // item marked as selected.
                refreshSelected(position);
                event.clicked(list.get(position).getRes());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClicked {
        void clicked(int res);
    }

    /**
     * Example with four items and position 2: items 0, 1 and 3 become unselected and item 2
     * becomes selected, then a full notifyDataSetChanged rebinds every row so the ring moves.
     */
    private void refreshSelected(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i != position) {
                list.get(i).setSelected(false);
            } else list.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            imBackground = itemView.findViewById(R.id.im_background);
        }
    }
}

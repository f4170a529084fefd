/*
 * Shows the stickers of one StickerGroup in a RecyclerView, with one item per group entry.
 * onBindViewHolder passes the entry at each position to StickerViewHolder.bind, which loads the
 * image and shows a download badge when the sticker needs one. Taps are logged with the group's
 * sort number and then passed to the listener set through setOnStickerClickListener, if there is
 * one.
 */
package com.miribex.fotocollage.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.manager.resource.sticker.ImageRes;
import com.effect.ai.R;

import analytics.EventLogger;
import photo.media.StickerGroup;

/**
 * 贴纸Adapter
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Used by bind to load images and to ask whether a sticker still needs downloading.
     */
    final Context context;
    /**
     * May stay null. It is read at click time, so a listener set after items are shown still
     * receives later clicks.
     */
    private OnStickerClickListener clickListener;
    private final StickerGroup stickerGroup;

    public StickerAdapter(Context context, StickerGroup stickerGroup) {
        this.context = context;
        this.stickerGroup = stickerGroup;
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerViewHolder holder, int position) {
        Log.i("bindData", "position:"+position);
        holder.bind(stickerGroup.getItem(position));
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View item = layoutInflater.inflate(R.layout.collage_layout_fragment_sticker_item, parent, false);
        return new StickerViewHolder(item);
    }

    public void setOnStickerClickListener(OnStickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Positions 0 to getItemCount()-1 map directly to stickerGroup.getItem.
        return stickerGroup.getItemCount();
    }


    class StickerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final ImageView badgeView;
        /**
         * Set by each bind and read by the click handler, so a recycled holder reports the sticker
         * it currently shows.
         */
        private ImageRes sticker;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            badgeView = itemView.findViewById(R.id.badgeView);
            // Installed once per holder in the constructor rather than in bind, and relies on the
            // sticker field for the current item.
            imageView.setOnClickListener(view -> {

                EventLogger.logEvent("Sticker", "click", ""+stickerGroup.getSortNum());
                if (clickListener != null) {
                    clickListener.onStickerClick(sticker);
                }
            });
        }

        public void bind(ImageRes sticker) {
            this.sticker = sticker;

            sticker.loadInto(context, imageView);

            // Both branches set visibility because a recycled item view keeps the badge state of
            // its previous sticker.
            if (sticker.needsDownload(context)) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(ImageRes sticker);
    }
}

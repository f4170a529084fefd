/*
 * Shows one WhatsApp sticker pack passed in the intent as the "sticker_pack" Parcelable extra. It
 * displays the name, the publisher, the description with the total size, the tray image and a
 * three-column grid of stickers, each loaded from its asset URI. The add control calls
 * addStickerPack only when the pack is not yet allowed in WhatsApp. onResume rechecks that state
 * each time the screen returns, for instance after the add flow, and shows either the add button
 * or the added label. Without the extra the activity finishes.
 */
package com.miribex.fotocollage.whats;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.R;

public class StickerDetailWhats extends AddStickerPackActivity {
    private TextView addButton;
    private TextView addedLabel;
    /**
     * Set from the intent in onCreate. The add click, onResume and the adapter read it later.
     */
    private StickerPack pack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_sticker_list_detail);
        View back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerDetailWhats.this.finish();
            }
        });
        // getParcelableExtra gives null when the extra is absent, and the screen then ends here.
        StickerPack stickerPack = (StickerPack) getIntent().getParcelableExtra("sticker_pack");
        this.pack = stickerPack;
        if (stickerPack == null) {
            finish();
            return;
        }
        TextView packNameTextView = (TextView) findViewById(R.id.sticker_pack_name);
        TextView packPublisherTextView = (TextView) findViewById(R.id.sticker_pack_publisher);
        packNameTextView.setText(this.pack.name);
        packPublisherTextView.setText(this.pack.publisher);
        TextView packSizeTextView = (TextView) findViewById(R.id.sticker_pack_size);
        // The description and the formatted total size share one line, e.g. "Cute cats 1.2 MB".
        packSizeTextView.setText(this.pack.description + " " + Formatter.formatShortFileSize(this, this.pack.getTotalSize()));
        ImageView packThumbnail = (ImageView) findViewById(R.id.sticker_pack_thumbnail);
        packThumbnail.setImageURI(StickerUris.getStickerAssetUri(this.pack.identifier, this.pack.trayImageFile));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sticker_list);
        // Three columns, vertical, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        StickerAdapter adapter = new StickerAdapter();
        recyclerView.setAdapter(adapter);
        this.addButton = (TextView) findViewById(R.id.add_btn);
        this.addedLabel = (TextView) findViewById(R.id.sticker_pack_added_label);
        // The listener is on add_button_on_list, while onResume toggles the add_btn view.
        findViewById(R.id.add_button_on_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerPack currentPack = StickerDetailWhats.this.pack;
                // A click does nothing if the pack is already allowed. An empty identifier is
                // skipped before WhatsAppStickerCheck is queried.
                if (currentPack != null && !TextUtils.isEmpty(currentPack.identifier) && !WhatsAppStickerCheck.isStickerAllowed(StickerDetailWhats.this, StickerDetailWhats.this.pack.identifier)) {
                    addStickerPack(StickerDetailWhats.this.pack.identifier, StickerDetailWhats.this.pack.name);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StickerPack stickerPack = this.pack;
        if (stickerPack != null && !TextUtils.isEmpty(stickerPack.identifier)) {
            // The result is also recorded on the pack, so the pack reflects the state seen at the
            // last resume.
            boolean isWhitelisted = WhatsAppStickerCheck.isStickerAllowed(this, this.pack.identifier);
            this.pack.setIsWhitelisted(isWhitelisted);
            // After this, exactly one of the add button and the added label is visible.
            if (isWhitelisted) {
                this.addButton.setVisibility(View.GONE);
                this.addedLabel.setVisibility(View.VISIBLE);
                return;
            }
            this.addButton.setVisibility(View.VISIBLE);
            this.addedLabel.setVisibility(View.GONE);
        }
    }

    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            // The position indexes the pack's sticker list directly, the same list that
            // getItemCount measures.
            Sticker sticker = StickerDetailWhats.this.pack.getStickers().get(position);
            holder.image.setImageURI(StickerUris.getStickerAssetUri(StickerDetailWhats.this.pack.identifier, sticker.fileName));
        }

        @Override
        @NonNull
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A missing pack or sticker list makes the grid empty instead of failing.
            if (StickerDetailWhats.this.pack == null || StickerDetailWhats.this.pack.getStickers() == null) {
                return 0;
            }
            return StickerDetailWhats.this.pack.getStickers().size();
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            StickerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.sticker_image);
            }
        }
    }
}

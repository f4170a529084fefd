/*
 * Feeds a RecyclerView with MagRes thumbnails, optionally preceded by a full-span header row at
 * adapter position 0 whose three buttons post "poster", "square" and "collage" to EventCenter. The
 * setters only store values and don't notify; itemSize, compact and showHeader are read when
 * holders are created, so set them before the list lays out and call refreshItems after setItems.
 * Binding loads each thumbnail with Glide, matches the cell to the bitmap's aspect ratio when no
 * size is fixed, and sets lock, hot and rec badges. Clicks route an item to onMagAvailable,
 * openMaterial, or one of two ad dialogs.
 */
package com.miribex.fotocollage.mag.theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.AnalyticsLogger;
import event.EventCenter;
import util.DensityUtil;
import app.videoad.RewardVideoDialog;
import app.videoad.VideoResDialog;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.mag.material.store.mag.MagStore;
import com.miribex.fotocollage.mag.material.ui.MagMaterialLib;
import com.miribex.square.mag.res.mag.MagRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;

public class MagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface MagCallback {

    }


    private final Activity activity;
    private List<MagRes> items = new ArrayList<>();
    private MagCallback callback;
    /**
     * Index into items, header excluded, of the highlighted cell, or -1 for none; only
     * compact-mode clicks change it, and onBindViewHolder compares it with the header-adjusted
     * position to restore the highlight on rebind.
     */
    private int selectedPosition = -1;
    /**
     * The selectedBg view currently shown as the highlight, kept so it can be hidden when another
     * cell is clicked or when its holder is rebound for another position.
     */
    private ImageView selectedView;


    /**
     * Cell edge in dp; -1 means no fixed size, and each cell's container then takes its
     * thumbnail's aspect ratio once the bitmap loads. In compact mode the height gets 8 dp extra,
     * so 100 gives a 100 x 108 dp cell.
     */
    int itemSize = -1;
    MagStore store;

    /**
     * Resource waiting behind an ad dialog; it is set before either dialog is shown so the hide
     * overrides below know which item to open.
     */
    private MagRes selectedRes = null;

    /**
     * Reward-video dialog whose hideGiftLayout override runs the dialog's own hide logic first and
     * then opens selectedRes.
     */
    final VideoResDialog rewardVideoDialog = new VideoResDialog() {
        @Override
        public void hideGiftLayout() {
            super.hideGiftLayout();

            openMaterial(selectedRes);

        }
    };


    /**
     * Interstitial dialog used when the remote config switch is non-zero; hiding it opens
     * selectedRes the same way as the video dialog.
     */
    final RewardVideoDialog rewardInterDialog = new RewardVideoDialog() {
        @Override
        public void hideGift() {
            super.hideGift();
            openMaterial(selectedRes);
        }
    };

    private boolean compact;
    private boolean showHeader;

    private boolean isVes;

    public void openMaterial(final MagRes magRes) {
        throw null;
    }

    public void onMagAvailable(MagRes magRes) {
        throw null;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final ImageView lockIcon;
        private final ImageView hotIcon;
        private final ImageView recIcon;
        private final ImageView selectedBg;
        private final View container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            container = itemView.findViewById(R.id.container);
            // With a fixed itemSize the root cell is sized explicitly, dip2px converting dp to
            // pixels for this activity's density.
            if (itemSize > 0) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(activity, itemSize), DensityUtil.dip2px(activity, itemSize + (compact ? 8 : 0))));
            }
            lockIcon = (ImageView) itemView.findViewById(R.id.lock);
            hotIcon = (ImageView) itemView.findViewById(R.id.hot);
            recIcon = (ImageView) itemView.findViewById(R.id.rec);
            selectedBg = (ImageView) itemView.findViewById(R.id.selectedBg);
            // With the header shown, the lock badge is set to 30 dp square by editing its layout
            // params and requesting layout.
            if (showHeader) {
                int lockSize = DensityUtil.dip2px(activity, 30f);
                ViewGroup.LayoutParams layoutParams = lockIcon.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(lockSize, lockSize);
                }
                layoutParams.width = lockSize;
                layoutParams.height = lockSize;
                lockIcon.requestLayout();
            }

            itemView.setOnClickListener(v -> {

                // getAdapterPosition gives NO_POSITION while the holder is being removed or the
                // data change is still pending, so such clicks are ignored.
                int p = getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    // the header occupies adapter position 0
                    if (showHeader) {
                        p--;
                    }
                    // Bounds check guards against a list swapped in by setItems being shorter than
                    // what the RecyclerView still shows.
                    if (p >= 0 && p < items.size()) {

                        final MagRes magRes = items.get(p);
                        // In compact mode the highlight moves at once without a rebind: the
                        // previous selectedBg is hidden, this one shown, and selectedPosition
                        // records p so later binds restore it.
                        if (compact) {
                            if (selectedView != null) {
                                selectedView.setVisibility(View.GONE);
                            }
                            selectedBg.setVisibility(View.VISIBLE);
                            selectedView = selectedBg;
                            selectedPosition = p;
                        }
                        // Bundled ASSERT resources and ones already in MagStore go straight to
                        // onMagAvailable. Remaining remote resources with is_rec above 0 are gated
                        // behind an ad dialog; the rest go to openMaterial.
                        if (!store.isMagExist(magRes) && magRes.getResType() != WBRes.LocationType.ASSERT) {

                            if (magRes.getIs_rec() > 0) {
                                selectedRes = magRes;
                                // Static flags on MagMaterialLib and ThemeActivity are reset
                                // before each ad flow starts.
                                MagMaterialLib.exitRequested = false;
                                ThemeActivity.backConsumed = false;
                                // A value of 0, which is also what getLong returns when the key
                                // has no value, selects the reward-video dialog; any other value
                                // selects the interstitial dialog.
                                if (FirebaseRemoteConfig.getInstance().getLong("mag_is_videoad") == 0) {
                                    Log.i("AdFlowLog", "走激励视频");
                                    handleRewardVideoClick(selectedRes);
                                } else {
                                    Log.i("AdFlowLog", "走激励插屏");
                                    handleInterstitialClick(selectedRes);
                                }

                            } else {
                                openMaterial(magRes);

                            }
                        } else {
                            onMagAvailable(magRes);
                        }

                        if (magRes != null) {
                            logEvent("mag_material",magRes.getName());
                        }
                    }
                }

            });
        }
    }

    /**
     * Sends one analytics event named MagMaterialLib whose single property maps the given key to
     * the name, for example mag_material to the clicked resource's name.
     */
    private void logEvent(String event, String name) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(event, name);
        AnalyticsLogger.logEvent("MagMaterialLib", properties);

    }

    /**
     * The header binds no data, which is why onBindViewHolder returns early for its position; its
     * buttons only post string events.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.poster).setOnClickListener(HeaderViewHolder::onPosterClick);
            itemView.findViewById(com.effect.ai.R.id.square).setOnClickListener(HeaderViewHolder::onSquareClick);
            itemView.findViewById(R.id.collage).setOnClickListener(HeaderViewHolder::onCollageClick);
            // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; full span
            // stretches the header across all columns.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (lp != null) {
                lp.setFullSpan(true);
                itemView.setLayoutParams(lp);
            }
        }

        private static void onSquareClick(View v) {
            EventCenter.getInstance().post("square");
        }

        private static void onCollageClick(View v) {
            EventCenter.getInstance().post("collage");
        }

        private static void onPosterClick(View v) {
            EventCenter.getInstance().post("poster");
        }
    }

    /**
     * Creates the MagStore that decides lock badges and click routing; isVes picks which analytics
     * event names the ad handlers log and is passed to the dialogs' init.
     */
    public MagAdapter(Activity activity, MagCallback callback, boolean isVes) {
        this.activity = activity;
        this.callback = callback;
        store = new MagStore(activity);
        this.isVes = isVes;
    }

    public void onDataRefresh() {

    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * Keeps the list reference as given without notifying; a null list makes getItemCount report
     * 0.
     */
    public void setItems(List<MagRes> items) {
        this.items = items;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is returned by getItemViewType only for position 0 while showHeader is set; every
        // other position is an item cell.
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.mag_header, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.mag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {

        // With the header shown positions shift by one, so position 1 binds items[0] and the
        // header at position 0 maps to -1 and has nothing to bind.
        if (showHeader) {
            position--;
            if (position < 0) return;
        }
        final MagRes magRes = items.get(position);
        // A holder taking the selected position first hides the tracked highlight, then becomes
        // the tracked one; every other position hides its own selectedBg so a reused holder loses
        // a stale highlight.
        if (position == selectedPosition && selectedView != null) {
            selectedView.setVisibility(View.GONE);
            selectedView = null;
        }
        if (position == selectedPosition) {
            selectedView = ((ItemViewHolder) holder).selectedBg;
            selectedView.setVisibility(View.VISIBLE);
        } else {
            ((ItemViewHolder) holder).selectedBg.setVisibility(View.GONE);
        }


        ImageView ivImage = ((ItemViewHolder) holder).thumbnail;
        // The custom target sets the bitmap itself in setResource and, once the bitmap is ready,
        // may adjust the cell's shape.
        Glide.with(activity)
                .asBitmap()
                .load(magRes.getImage())
                .placeholder(R.drawable.mag_placeholder)
                .into(new ImageViewTarget<Bitmap>(ivImage) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                        super.onResourceReady(resource, transition);
                        int bmWidth = resource.getWidth();
                        int bmHeight = resource.getHeight();
                        // Only without a fixed itemSize: a 300 x 200 bitmap gives 1.5 and the
                        // ConstraintLayout ratio "1.5:1". Layout is requested only when the ratio
                        // string differs, so rebinding an item of the same shape doesn't relayout.
                        if (itemSize == -1 && bmWidth > 0 && bmHeight > 0) {


                            float widthHeightRatio = bmWidth * 1.0f / bmHeight;
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ((ItemViewHolder) holder).container.getLayoutParams();
                            String dimensionRatio = widthHeightRatio + ":1";
                            if (!dimensionRatio.equals(lp.dimensionRatio)) {
                                lp.dimensionRatio = dimensionRatio;
                                ((ItemViewHolder) holder).container.requestLayout();
                                Log.e("ViewAdapterT", "onResourceReady: " + bmWidth + " : " + bmHeight);
                            }

                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        view.setImageBitmap(resource);
                    }
                });

        // Bundled ASSERT resources never show lock, hot or rec badges.
        if (magRes.getResType() == WBRes.LocationType.ASSERT) {
            ((ItemViewHolder) holder).lockIcon.setVisibility(View.GONE);
            ((ItemViewHolder) holder).hotIcon.setVisibility(View.GONE);
            ((ItemViewHolder) holder).recIcon.setVisibility(View.GONE);

        } else {

            // The lock shows for any remote resource not yet present in MagStore.
            if (store.isMagExist(magRes)) {

                ((ItemViewHolder) holder).lockIcon.setVisibility(View.GONE);

            } else {


                ((ItemViewHolder) holder).lockIcon.setVisibility(View.VISIBLE);
            }


            // Hot and rec badges are hidden first because the holder may have been recycled from
            // an item that showed them.
            if (((ItemViewHolder) holder).hotIcon.getVisibility() == View.VISIBLE) {
                ((ItemViewHolder) holder).hotIcon.setVisibility(View.GONE);
            }
            if (((ItemViewHolder) holder).recIcon.getVisibility() == View.VISIBLE) {
                ((ItemViewHolder) holder).recIcon.setVisibility(View.GONE);
            }

            // is_hot and is_new both show the same mag_hot drawable in the hot slot; is_hot wins
            // the check when both are set.
            if (magRes.getIs_hot() > 0) {
                ((ItemViewHolder) holder).hotIcon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).hotIcon.setImageResource(R.drawable.mag_hot);
            } else if (magRes.getIs_new() > 0) {
                ((ItemViewHolder) holder).hotIcon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).hotIcon.setImageResource(R.drawable.mag_hot);
            }
            if (magRes.getIs_rec() > 0) {
                ((ItemViewHolder) holder).recIcon.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // The count includes the header row, so 5 items with showHeader gives 6.
        return items.size() + (showHeader ? 1 : 0);
    }

    /**
     * An already unlocked resource opens at once. Otherwise a click event is logged, the dialog is
     * initialised and shown, and the resource opens here only if applied is already true right
     * after show; else opening is left to hideGiftLayout.
     */
    public void handleRewardVideoClick(MagRes magRes) {

        if (!rewardVideoDialog.isVideoResUnlocked(magRes)) {

            if (isVes) {
                AdAnalytics.logVersionedEvent("VES_effect_click");
            } else {
                AdAnalytics.logVersionedEvent("VideoRes_effectclick");
            }

            rewardVideoDialog.init(activity, isVes);
            rewardVideoDialog.show(magRes);
            if (rewardVideoDialog.applied) {
                openMaterial(magRes);

            }
        } else {
            openMaterial(magRes);
        }
    }

    /**
     * Same flow as the video handler, keyed on isEarned, with applyClicked checked right after
     * show and hideGift otherwise opening selectedRes.
     */
    public void handleInterstitialClick(MagRes magRes) {
        if (!rewardInterDialog.isEarned(magRes)) {
            Log.i("AdFlowLog", "走激励插屏-用户还没有获得奖励");

            if (isVes) {
                AdAnalytics.logVersionedEvent("VESInt_effect_click");
            } else {
                AdAnalytics.logVersionedEvent("VideoInt_effectclick");
            }

            rewardInterDialog.init(activity, isVes);
            rewardInterDialog.show(magRes);
            Log.i("AdFlowLog", "走激励插屏-展示激励视频弹窗");
            if (rewardInterDialog.applyClicked) {
                Log.i("AdFlowLog", "走激励插屏-点击");
                openMaterial(magRes);
            }
        } else {
            openMaterial(magRes);
        }
    }

    /**
     * Rebinds every row, which re-reads MagStore so lock badges and highlights reflect the current
     * state.
     */
    public void refreshItems() {
        Log.e("ViewAdapterT", "notifyDataSetChangedOurs: ");


        notifyDataSetChanged();
    }
}

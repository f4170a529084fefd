/*
 * Feeds a RecyclerView grid of one album's photos in which at most one ad cell sits among the
 * photo cells, depending on adMode. getItemCount, getItemViewType and bindPhotoHolder share one
 * position-to-photo mapping per mode: banner mode maps positions straight to photos, small-ad mode
 * puts the ad at position 0 and shifts photos by one, and big-ad mode puts a full-span ad cell at
 * position 4 that also shows photos 4 to 7. Each photo cell is a PhotoItemView kept in boundViews
 * so pauseItems and resumeItems can reach it, and clicks go out through OnPhotoClickListener.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import util.DensityUtil;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

import imageload.ThumbnailCallback;
import imageload.ThumbnailLoader;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    List<ImageMediaItem> photos;

    public
    int modeBigAd = 3, modeSmallAd = 2, modeBanner = 1;
    private int unusedOffset = 0;
    private int imageSize = 0;
    private OnPhotoClickListener listener;
    private Context context;
    ViewAdPhotoAd adView;
    /**
     * Read by getItemCount, getItemViewType and bindPhotoHolder on every call, so changing it
     * needs a fresh setPhotos or notify to keep positions consistent.
     */
    private int adMode = modeBanner;
    /**
     * Keyed by the view itself, so it acts as a set of every photo cell created.
     */
    HashMap<PhotoItemView, PhotoItemView> boundViews = new HashMap<>();

    public PhotoGalleryAdapter(Context context, int imageSize, int unusedOffset) {
        this.context = context;
        this.unusedOffset = unusedOffset;
        this.imageSize = imageSize;
        // The passed size is replaced: cells are always a third of the screen width, so a 1080 px
        // wide screen gives 360 px cells.
        this.imageSize = DensityUtil.getScreenWidth(context) / 3;
    }

    /**
     * Every bound cell has its state reset, but loading is paused only on the first view the map
     * iteration yields.
     */
    public void pauseItems() {
        boolean first = false;
        for (PhotoItemView v : boundViews.keySet()) {
            v.resetState();
            if (!first) {
                first = true;
                v.pauseLoading();
            }
        }
    }

    /**
     * Mirrors pauseItems and then asks the ad view, if one is set, to refresh.
     */
    public void resumeItems() {
        boolean first = false;
        for (PhotoItemView v : boundViews.keySet()) {
            v.resetState();
            if (!first) {
                first = true;
                v.resumeLoading();
            }
        }
        if (adView != null) {
            adView.refreshAd();
        }
    }

    /**
     * View types are these ordinals: 0 for banner (also used for plain photo cells), 1 for small
     * ad, 2 for big ad.
     */
    public enum ViewType {
        BANNER_AD_VIEW_TYPE,
        SMALL_AD_VIEW_TYPE,
        BIG_AD_VIEW_TYPE,
    }

    public static class BigAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView photoView1;
        ImageView photoView2;
        ImageView photoView3;
        ImageView photoView4;
        FrameLayout adContainer;

        public BigAdViewHolder(Context context, View view, int cellSize) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.k);
            // The big ad cell spans the whole screen width and two rows of cells, so with 360 px
            // cells it is 720 px tall.
            container.getLayoutParams().width = DensityUtil.getScreenWidth(context);
            container.getLayoutParams().height = cellSize * 2;
            adContainer = (FrameLayout) view.findViewById(R.id.p);
            photoView1 = (ImageView) view.findViewById(R.id.c);
            photoView2 = (ImageView) view.findViewById(R.id.d);
            photoView3 = (ImageView) view.findViewById(R.id.e);
            photoView4 = (ImageView) view.findViewById(R.id.f);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView itemView;

        public PhotoViewHolder(View view) {
            super(view);
            itemView = (PhotoItemView) view;
        }

    }

    public static class SmallAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        /**
         * The small ad takes exactly one square grid cell.
         */
        public SmallAdViewHolder(View view, int cellSize) {
            super(view);
            adContainer = (FrameLayout) view.findViewById(R.id.q);
            adContainer.getLayoutParams().width = cellSize;
            adContainer.getLayoutParams().height = cellSize;
        }
    }

    void loadImage(final ImageMediaItem data, final ImageView imageView) {
        if (data == null) return;
        // Asks for a thumbnail at the cell size; the callback sets the image later if it is not
        // returned right away.
        Bitmap bitmap = ThumbnailLoader.getInstance().loadThumbnail(context, data, imageSize, 30, new ThumbnailCallback() {
            @Override
            public void onThumbnailLoaded(Bitmap image, String path) {
                imageView.setImageBitmap(image);
            }
        });
        // A bitmap returned synchronously is shown at once, unless it is already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }

    // The big ad cell shows photos 4..7 next to the ad.
    void bindBigAdHolder(BigAdViewHolder holder, int position) {
        List<ImageMediaItem> tempList = new ArrayList<>();
        // With 6 photos the list holds photos 4 and 5; with 10 it holds 4 to 7; with 4 or fewer it
        // stays empty.
        if (photos.size() < 8) {
            if (photos.size() > 4) {
                for (int i = 4; i < photos.size(); i++) {
                    tempList.add(photos.get(i));
                }
            }
        } else {
            for (int i = 4; i < 8; i++) {
                tempList.add(photos.get(i));
            }
        }

        // The shared ad view is attached only to an empty container, since a view cannot have two
        // parents, and showAd runs only on that first attach.
        if (holder.adContainer.getChildCount() == 0 && adView != null) {
            holder.adContainer.addView(adView);
            adView.showAd();
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adView.onAdClicked();
                }
            });
        }
        for (int i = 0; i < 4; i++) {
            // Image views past the end of tempList are emptied, so a shorter list leaves no
            // earlier photo there.
            if (i >= tempList.size()) {
                // Picks the image view for slot i, so slots 0 to 3 map to photoView1 to
                // photoView4.
                ImageView unused = i == 0 ? holder.photoView1 : i == 1 ? holder.photoView2 : i == 2 ? holder.photoView3 : holder.photoView4;
                unused.setImageBitmap(null);
                unused.setOnClickListener(null);
                continue;
            }
            // Slot i shows tempList entry i, which is photo i + 4 of the album, and a click
            // reports that photo.
            if (i == 0) {
                final ImageMediaItem data = tempList.get(i);
                loadImage(data, holder.photoView1);
                holder.photoView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPhotoClick(data);
                    }
                });
            }
            if (i == 1) {
                final ImageMediaItem data = tempList.get(i);
                loadImage(data, holder.photoView2);
                holder.photoView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPhotoClick(data);
                    }
                });
            }
            if (i == 2) {
                final ImageMediaItem data = tempList.get(i);
                loadImage(data, holder.photoView3);
                holder.photoView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPhotoClick(data);
                    }
                });
            }
            if (i == 3) {
                final ImageMediaItem data = tempList.get(i);
                loadImage(data, holder.photoView4);
                holder.photoView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPhotoClick(data);
                    }
                });
            }
        }
    }

    public void bindSmallAdHolder(SmallAdViewHolder holder) {
        // Same single-attach rule as the big ad cell; the small ad cell holds no photos.
        if (holder.adContainer.getChildCount() == 0 && adView != null) {
            holder.adContainer.addView(adView);
            adView.showAd();
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adView.onAdClicked();
                }
            });
        }
    }

    void bindPhotoHolder(PhotoViewHolder holder, int position) {
        if (adMode == modeBigAd) {
            // Example with 10 photos: positions 0 to 3 show photos 0 to 3, position 4 is the ad
            // cell, and positions 5 and 6 show photos 8 and 9.
            if (position < 4 && position < photos.size())
                holder.itemView.setDataItem(photos.get(position), imageSize, 30);
            // Cells after the big ad skip the four photos it already shows.
            if (position > 4 && position < photos.size() - 3)
                holder.itemView.setDataItem(photos.get(position + 3), imageSize, 30);
        } else if (adMode == modeSmallAd) {
            // Position 0 is the ad, so position p shows photo p - 1.
            if (position > 0 && position <= photos.size())
                holder.itemView.setDataItem(photos.get(position - 1), imageSize, 30);
        } else {
            if (position < photos.size())
                holder.itemView.setDataItem(photos.get(position), imageSize, 30);
        }

    }

    @Override
    public int getItemCount() {
        if (photos != null) {

            // Big-ad counts: 10 photos give 7 cells (four before the ad, the ad cell, then photos
            // 8 and 9), 5 to 7 photos give 5 cells, and 4 or fewer give just the photos with no ad
            // cell.
            if (adMode == modeBigAd) {
                if (photos.size() >= 8) {
                    return photos.size() - 3;
                } else if (photos.size() > 4) {
                    return 5;
                } else return photos.size();
            } else if (adMode == modeSmallAd) {
                // One extra cell for the small ad at position 0.
                return photos.size() + 1;
            }
            return photos.size();
        }

        // No photos set yet means an empty grid.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 4 in big-ad mode and position 0 in small-ad mode are ad cells; every other
        // position uses the banner ordinal, which onCreateViewHolder treats as a plain photo cell.
        if (adMode == modeBigAd) {
            if (position == 4)
                return ViewType.BIG_AD_VIEW_TYPE.ordinal();
            else return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        } else if (adMode == modeSmallAd) {
            if (position == 0)
                return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
            else return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }
        return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
    }

    /**
     * Replaces the list and redraws everything, since counts and positions all depend on the list
     * size.
     */
    public void setPhotos(List<ImageMediaItem> data) {
        photos = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, set by onCreateViewHolder from the view type, decides which bind
        // method runs.
        if (holder instanceof BigAdViewHolder) {
            bindBigAdHolder((BigAdViewHolder) holder, position);
        } else if (holder instanceof SmallAdViewHolder) {
            bindSmallAdHolder((SmallAdViewHolder) holder);
        } else
            bindPhotoHolder((PhotoViewHolder) holder, position);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.f, parent, false);
            // Full span makes the big ad cell cover every column of a staggered grid; the
            // parameters are adjusted only when the inflated view has them.
            StaggeredGridLayoutManager.LayoutParams sp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (sp != null) {
                sp.setFullSpan(true);
                view.setLayoutParams(sp);
            }
            return new BigAdViewHolder(context, view, imageSize);
        } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.d, parent, false);
            return new SmallAdViewHolder(view, imageSize);
        } else {
            // Photo cells are built in code rather than inflated, and the adapter itself handles
            // their clicks.
            PhotoItemView itemview = new PhotoItemView(context);
            itemview.setOnClickListener(this);
            // Registers the new cell so pause and resume can reach it.
            if (boundViews.get(itemview) == null) {
                boundViews.put(itemview, itemview);
            }
            return new PhotoViewHolder(itemview);
        }
    }

    public ViewAdPhotoAd getAdView() {
        return adView;
    }

    public void setMode(int mode) {
        this.adMode = mode;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped cell to the listener, so a listener must be set before any cell can
        // be clicked.
        if (v != null) {
            listener.onViewClick(v);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(ImageMediaItem item);

        void onViewClick(View view);
    }

}

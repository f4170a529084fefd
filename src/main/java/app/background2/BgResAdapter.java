/*
 * Feeds an AdapterView with rows for one kind of background choice, taken from ResListProvider.
 * loadResources replaces the item list after recycleHolders has freed every bitmap the tracked
 * holders still show. setSizes converts dp sizes into the pixel sizes that each later getView
 * applies. getView inflates or reuses a row, frees the bitmap left from its previous binding, and
 * sets the optional label. It then shows an icon bitmap, a solid color background or a gradient
 * background, depending on the item's class. The holders list is the state shared between getView
 * and recycleHolders.
 */
package app.background2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libfotosquare.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.view.image.BorderImageView;

import bgres.GradientBgRes;
import bgres.ImageBgRes;
import util.DensityUtil;

public class BgResAdapter extends BaseAdapter {
    /**
     * Backing list for getCount, getItem and getView; recycleHolders empties it and loadResources
     * refills it.
     */
    private List<WBRes> items;
    private Context context;
    /**
     * Pixel sizes. The constructor sets itemHeight to 50dp, converted, while itemWidth and spacing
     * stay 0 until setSizes runs, so rows built before that get zero-width images.
     */
    int itemWidth;
    int itemHeight;
    int spacing;

    /**
     * Every ViewHolder bound since the last recycleHolders, so that all their bitmaps can be freed
     * together; getView adds each holder at most once.
     */
    private List<ViewHolder> holders;

    public BgResAdapter(Context context) {
        items = new ArrayList<>();
        holders = new ArrayList<>();
        this.context = context;
        itemHeight = DensityUtil.dip2px(context, 50);
    }


    /**
     * Empties items first, so getCount returns 0 from then on. For each tracked holder it then
     * detaches and recycles the bitmap behind the ImageView's drawable, and recycles the holder's
     * own bitmap field, before forgetting all holders. The cast expects that drawable to be a
     * BitmapDrawable or null.
     */
    public void recycleHolders() {
        int i;
        BitmapDrawable bmpDraw;

        if (items != null) {
            items.clear();
        }
        for (i = 0; i < holders.size(); i++) {

            ViewHolder holder = holders.get(i);

            bmpDraw = (BitmapDrawable) holder.image.getDrawable();
            if (bmpDraw != null) {
                holder.image.setBackgroundResource(0);
                // Clearing the callback unlinks the drawable from the view before its bitmap is
                // recycled.
                bmpDraw.setCallback(null);
                Bitmap bm = bmpDraw.getBitmap();

                if (bm != null && !bm.isRecycled()) {

                    bm.recycle();
                }
            }
            holder.image.setImageBitmap(null);
            // The isRecycled check skips a bitmap already recycled above, as happens when
            // holder.bitmap is the same bitmap the drawable wrapped.
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) holder.bitmap.recycle();
            holder.bitmap = null;

        }
        holders.clear();

    }

    /**
     * Rebuilds the list for one kind: type 0 gives colors, 1 gradients, 2 images, and any other
     * value an empty list. Neither this method nor recycleHolders calls notifyDataSetChanged, so
     * the list's owner has to do that before the new items show.
     */
    public void loadResources(int type) {
        recycleHolders();
        ResListProvider provider = new ResListProvider(context, type);
        int length = provider.getCount();
        for (int i = 0; i < length; i++) {
            items.add(provider.getRes(i));
        }
    }

    /**
     * Arguments are in dp and are converted with DensityUtil.dip2px; mind the order: height,
     * width, space.
     */
    public void setSizes(int height, int width, int space) {
        itemHeight = DensityUtil.dip2px(context, height);
        itemWidth = DensityUtil.dip2px(context, width);
        spacing = DensityUtil.dip2px(context, space);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only freshly inflated views get the item size on their root. Every bound holder is
            // in holders for later recycling.
            convertView = LayoutInflater.from(context).inflate(R.layout.A, parent, false);
            // The root has layout params to resize only because it was inflated against parent
            // with attachToRoot false; a null parent would leave them null.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;
            holder = new ViewHolder();
            holder.image = (BorderImageView) convertView.findViewById(R.id.U);
            holder.container = convertView.findViewById(R.id.b);
            holder.label = (TextView) convertView.findViewById(R.id.a0);
            convertView.setTag(holder);

            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused view may carry a holder that recycleHolders dropped from holders; adding it
            // back once lets the next recycleHolders reach it again.
            if (!holders.contains(holder)) {
                holders.add(holder);
            }
            // The previous row's bitmap is detached and recycled before rebinding, so every branch
            // below starts with no bitmap.
            holder.image.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) holder.bitmap.recycle();
            holder.bitmap = null;

        }

        WBRes icon = items.get(position);

        // The label is written only when the item asks for text, and the text background view is
        // widened to itemWidth only when a text background color is set.
        if (icon.getIsShowText()) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(icon.getShowText());
            holder.label.setTextColor(icon.getTextColor());
            if (icon.isSetTextBgColor()) {// 有设置
                convertView.findViewById(R.id.e0).getLayoutParams().width = itemWidth;
                convertView.findViewById(R.id.e0).setBackgroundColor(icon.getTextBgColor());
            }

        }

        // 图片加载

        if (icon instanceof ImageBgRes) {
            ImageBgRes imageRes = (ImageBgRes) icon;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) holder.bitmap.recycle();
            // The container is itemWidth plus spacing wide, and the image gets spacing / 2 on each
            // side. For example, itemWidth 120 px and spacing 21 px give a 141 px container and 10
            // px margins, with integer division leaving the odd pixel over. The color and gradient
            // branches repeat this sizing.
            holder.container.getLayoutParams().height = itemHeight;
            holder.container.getLayoutParams().width = itemWidth + spacing;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // New params are created only when the image has none; otherwise the existing ones are
            // resized in place and set again so that the change takes effect.
            if (params == null) {
                params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                params.width = itemWidth;
                params.height = itemHeight;
            }

            params.leftMargin = spacing / 2;
            params.rightMargin = spacing / 2;
            holder.image.setLayoutParams(params);

            // CENTER_CROP fills the itemWidth by itemHeight box with the icon and crops whichever
            // side overflows.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.bitmap = null;
            Bitmap bitmap = imageRes.getIconBitmap();
            // Keeping the bitmap in the holder lets a later rebind or recycleHolders recycle it.
            holder.bitmap = bitmap;
            holder.image.setImageBitmap(bitmap);
        } else if (icon instanceof ColorRes) {
            // Color items show no bitmap: the color becomes a ColorDrawable background, and any
            // bitmap still held is recycled.
            ColorRes colorRes = (ColorRes) icon;
            holder.image.setImageBitmap(null);
            holder.container.getLayoutParams().height = itemHeight;
            holder.container.getLayoutParams().width = itemWidth + spacing;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                params.width = itemWidth;
                params.height = itemHeight;
            }

            params.leftMargin = spacing / 2;
            params.rightMargin = spacing / 2;
            holder.image.setLayoutParams(params);

            holder.image.setImageBitmap(null);
            ColorDrawable drawable = new ColorDrawable(colorRes.getColor());
            drawable.setBounds(0, 0, holder.image.getWidth(), holder.image.getHeight());
            holder.image.setBackground(drawable);
            holder.image.invalidate();
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) holder.bitmap.recycle();
            holder.bitmap = null;
        } else if (icon instanceof GradientBgRes) {
            GradientBgRes gradientRes = (GradientBgRes) icon;
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) holder.bitmap.recycle();

            holder.container.getLayoutParams().height = itemHeight;
            holder.container.getLayoutParams().width = itemWidth + spacing;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                params.width = itemWidth;
                params.height = itemHeight;
            }

            params.leftMargin = spacing / 2;
            params.rightMargin = spacing / 2;
            holder.image.setLayoutParams(params);

            holder.image.setImageBitmap(null);
            Drawable drawable = gradientRes.getGradientDrawable();
            drawable.setBounds(0, 0, holder.image.getWidth(), holder.image.getHeight());
            // newDrawable from the constant state gives this view its own GradientDrawable object
            // instead of the resource's instance. The cast requires that the resource's drawable
            // is a GradientDrawable.
            GradientDrawable dr = (GradientDrawable) drawable.getConstantState().newDrawable();
            holder.image.setBackground(dr);
        }
        // Items of any other class get no image or background here; only the label above is
        // applied.
        holder.image.invalidate();
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change meaning whenever loadResources replaces the
        // list.
        return position;
    }

    /**
     * Per-row view references, stored as the row view's tag. bitmap is the last icon bitmap bound
     * from an ImageBgRes, or null.
     */
    public final class ViewHolder {
        public BorderImageView image;
        public Bitmap bitmap;
        public TextView label;
        public View container;
    }
}

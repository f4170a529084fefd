/*
 * Builds the list of background choices for one kind, picked by the constructor's type: 30 solid
 * colors for 0, 22 two-color gradients for 1, 29 asset images for 2, and none for any other value.
 * Three factory methods build each ColorRes, GradientBgRes or ImageBgRes with a short label
 * derived from its position, plus shared text and text background colors. The list is complete
 * once the constructor returns. getCount and getRes only read it, and BgResAdapter copies it entry
 * by entry.
 */
package app.background2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libfotosquare.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import bgres.GradientBgRes;
import bgres.ImageBgRes;
import resource.ResourceProvider;

public class ResListProvider implements ResourceProvider {
    /**
     * Filled only in the constructor, in the order of the add calls, which is also the order of
     * getRes indexes.
     */
    private List<WBRes> items;
    /**
     * Kept as given; only the constructor reads it, to pick which entries to build.
     */
    private int type;
    private Context context;

    public ResListProvider(Context context, int type) {
        items = new ArrayList<>();
        // context is stored before any factory runs, because every factory reads resources through
        // it.
        this.context = context;
        items.clear();
        this.type = type;
        // Each color entry's position argument equals its index, so labels run C1 to C30. The
        // names skip bg_fresh26 and put bg_fresh30 at index 1, so names do not follow index order;
        // find entries by position, not by name.
        if (type == 0) {
            items.add(createColorRes("bg_fresh0", R.color.x0, 0));
            items.add(createColorRes("bg_fresh30", R.color.u0, 1));
            items.add(createColorRes("bg_fresh1", R.color.a, 2));
            items.add(createColorRes("bg_fresh2", R.color.l, 3));
            items.add(createColorRes("bg_fresh3", R.color.v, 4));
            items.add(createColorRes("bg_fresh4", R.color.w, 5));
            items.add(createColorRes("bg_fresh5", R.color.x, 6));
            items.add(createColorRes("bg_fresh6", R.color.y, 7));
            items.add(createColorRes("bg_fresh7", R.color.z, 8));
            items.add(createColorRes("bg_fresh8", R.color.A, 9));
            items.add(createColorRes("bg_fresh9", R.color.B, 10));
            items.add(createColorRes("bg_fresh10", R.color.b, 11));
            items.add(createColorRes("bg_fresh11", R.color.c, 12));
            items.add(createColorRes("bg_fresh12", R.color.d, 13));
            items.add(createColorRes("bg_fresh13", R.color.e, 14));
            items.add(createColorRes("bg_fresh14", R.color.f, 15));
            items.add(createColorRes("bg_fresh15", R.color.g, 16));
            items.add(createColorRes("bg_fresh16", R.color.h, 17));
            items.add(createColorRes("bg_fresh17", R.color.i, 18));
            items.add(createColorRes("bg_fresh18", R.color.j, 19));
            items.add(createColorRes("bg_fresh19", R.color.k, 20));
            items.add(createColorRes("bg_fresh20", R.color.m, 21));
            items.add(createColorRes("bg_fresh21", R.color.n, 22));
            items.add(createColorRes("bg_fresh22", R.color.o, 23));
            items.add(createColorRes("bg_fresh23", R.color.p, 24));
            items.add(createColorRes("bg_fresh24", R.color.q, 25));
            items.add(createColorRes("bg_fresh25", R.color.r, 26));
            items.add(createColorRes("bg_fresh27", R.color.s, 27));
            items.add(createColorRes("bg_fresh28", R.color.t, 28));
            items.add(createColorRes("bg_fresh29", R.color.u, 29));
        } else if (type == 1) {
            // Arguments are name, icon asset, two color resource ids, gradient orientation, the
            // value passed to setGraType, and position. That value is 1 only at positions 4, 9 and
            // 14 (G5, G10, G15) and 0 elsewhere. BL_TR appears only at G18 and G22.
            items.add(createGradientRes("gradient1", "gradient/1.png", R.color.W, R.color.X, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0));
            items.add(createGradientRes("gradient2", "gradient/2.png", R.color.e0, R.color.f0, GradientDrawable.Orientation.LEFT_RIGHT, 0, 1));
            items.add(createGradientRes("gradient3", "gradient/3.png", R.color.h0, R.color.g0, GradientDrawable.Orientation.TR_BL, 0, 2));
            items.add(createGradientRes("gradient4", "gradient/4.png", R.color.i0, R.color.j0, GradientDrawable.Orientation.TL_BR, 0, 3));
            items.add(createGradientRes("gradient5", "gradient/5.png", R.color.l0, R.color.k0, GradientDrawable.Orientation.TOP_BOTTOM, 1, 4));
            items.add(createGradientRes("gradient6", "gradient/6.png", R.color.m0, R.color.n0, GradientDrawable.Orientation.TOP_BOTTOM, 0, 5));
            items.add(createGradientRes("gradient7", "gradient/7.png", R.color.o0, R.color.p0, GradientDrawable.Orientation.LEFT_RIGHT, 0, 6));
            items.add(createGradientRes("gradient8", "gradient/8.png", R.color.r0, R.color.q0, GradientDrawable.Orientation.TR_BL, 0, 7));
            items.add(createGradientRes("gradient9", "gradient/9.png", R.color.s0, R.color.t0, GradientDrawable.Orientation.TL_BR, 0, 8));
            items.add(createGradientRes("gradient10", "gradient/10.png", R.color.D, R.color.C, GradientDrawable.Orientation.TOP_BOTTOM, 1, 9));
            items.add(createGradientRes("gradient11", "gradient/11.png", R.color.E, R.color.F, GradientDrawable.Orientation.TOP_BOTTOM, 0, 10));
            items.add(createGradientRes("gradient12", "gradient/12.png", R.color.G, R.color.H, GradientDrawable.Orientation.LEFT_RIGHT, 0, 11));
            items.add(createGradientRes("gradient13", "gradient/13.png", R.color.J, R.color.I, GradientDrawable.Orientation.TR_BL, 0, 12));
            items.add(createGradientRes("gradient14", "gradient/14.png", R.color.K, R.color.L, GradientDrawable.Orientation.TL_BR, 0, 13));
            items.add(createGradientRes("gradient15", "gradient/15.png", R.color.N, R.color.M, GradientDrawable.Orientation.TOP_BOTTOM, 1, 14));
            items.add(createGradientRes("gradient16", "gradient/16.png", R.color.O, R.color.P, GradientDrawable.Orientation.LEFT_RIGHT, 0, 15));
            items.add(createGradientRes("gradient17", "gradient/17.png", R.color.Q, R.color.R, GradientDrawable.Orientation.TOP_BOTTOM, 0, 16));
            items.add(createGradientRes("gradient18", "gradient/18.png", R.color.S, R.color.T, GradientDrawable.Orientation.BL_TR, 0, 17));
            items.add(createGradientRes("gradient19", "gradient/19.png", R.color.U, R.color.V, GradientDrawable.Orientation.TL_BR, 0, 18));
            items.add(createGradientRes("gradient20", "gradient/20.png", R.color.Y, R.color.Z, GradientDrawable.Orientation.LEFT_RIGHT, 0, 19));
            items.add(createGradientRes("gradient21", "gradient/21.png", R.color.a0, R.color.b0, GradientDrawable.Orientation.TOP_BOTTOM, 0, 20));
            items.add(createGradientRes("gradient22", "gradient/22.png", R.color.c0, R.color.d0, GradientDrawable.Orientation.BL_TR, 0, 21));
        } else if (type == 2) {
            // Every image entry shares the name basic_01, so entries differ only in their assets,
            // fit type and P label. Positions 0 to 18 (P1 to P19) use FitType.SCALE, and positions
            // 19 to 28 (P20 to P29) use FitType.TITLE. Asset numbers do not follow position: P20
            // reads basic_50_i.png as its icon and basic_50.jpg as its image.
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_20_i.png", "bg/basic/basic_20.jpg", 0));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_21_i.png", "bg/basic/basic_21.jpg", 1));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_22_i.png", "bg/basic/basic_22.jpg", 2));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_23_i.png", "bg/basic/basic_23.jpg", 3));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_24_i.png", "bg/basic/basic_24.jpg", 4));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_25_i.png", "bg/basic/basic_25.jpg", 5));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_26_i.png", "bg/basic/basic_26.jpg", 6));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_31_i.png", "bg/basic/basic_31.jpg", 7));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_40_i.png", "bg/basic/basic_40.jpg", 8));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_41_i.png", "bg/basic/basic_41.jpg", 9));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_42_i.png", "bg/basic/basic_42.jpg", 10));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_43_i.png", "bg/basic/basic_43.jpg", 11));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_44_i.png", "bg/basic/basic_44.jpg", 12));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_45_i.png", "bg/basic/basic_45.jpg", 13));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_46_i.png", "bg/basic/basic_46.jpg", 14));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_30_i.png", "bg/basic/basic_30.jpg", 15));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_16_i.png", "bg/basic/basic_16.jpg", 16));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_33_i.png", "bg/basic/basic_33.jpg", 17));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.SCALE, "bg/basic/basic_32_i.png", "bg/basic/basic_32.jpg", 18));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_50_i.png", "bg/basic/basic_50.jpg", 19));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_51_i.png", "bg/basic/basic_51.jpg", 20));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_52_i.png", "bg/basic/basic_52.jpg", 21));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_53_i.png", "bg/basic/basic_53.jpg", 22));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_60_i.png", "bg/basic/basic_60.jpg", 23));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_61_i.png", "bg/basic/basic_61.jpg", 24));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_62_i.png", "bg/basic/basic_62.jpg", 25));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_7_i.png", "bg/basic/basic_7.jpg", 26));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_70_i.png", "bg/basic/basic_70.jpg", 27));
            items.add(createBasicRes("basic_01", WBImageRes.FitType.TITLE, "bg/basic/basic_71_i.png", "bg/basic/basic_71.jpg", 28));
        }
    }

    /**
     * iconAsset is the icon and imageAsset the full image, both read from assets. position is
     * zero-based, so position 0 shows P1.
     */
    protected ImageBgRes createBasicRes(String name, WBImageRes.FitType scale, String iconAsset, String imageAsset, int position) {
        ImageBgRes res = new ImageBgRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconAsset);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageAsset);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setScaleType(scale);
        // The label ignores name and is built only from position, which is why the shared name
        // basic_01 still yields distinct labels.
        res.setShowText("P" + (position + 1));
        res.setIsShowText(true);
        // Text and text background colors are resolved from R.color.w0 and R.color.v0, the same
        // two ids the gradient and color factories use, so every label built in this class looks
        // alike.
        res.setTextColor(context.getResources().getColor(R.color.w0));
        res.setTextBgColor(context.getResources().getColor(R.color.v0));
        return res;
    }

    /**
     * Resolves both color ids through getColor into a two-element array kept in argument order, at
     * construction time. type goes to setGraType unchanged. Only an icon asset is set, with no
     * full image. The label is G plus position + 1, so position 4 gives G5.
     */
    protected GradientBgRes createGradientRes(String name, String iconAsset, int color1, int color2, GradientDrawable.Orientation orientation, int type, int position) {
        int colors[] = new int[] {context.getResources().getColor(color1), context.getResources().getColor(color2)};
        GradientBgRes res = new GradientBgRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconAsset);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColors(colors);
        res.setOrientation(orientation);
        res.setGraType(type);
        res.setShowText("G" + (position + 1));
        res.setIsShowText(true);
        res.setTextColor(context.getResources().getColor(R.color.w0));
        res.setTextBgColor(context.getResources().getColor(R.color.v0));
        return res;
    }

    /**
     * position is zero-based, so position 0 shows C1.
     */
    protected ColorRes createColorRes(String name, int color, int position) {
        // Unlike the other two factories, this sets no asset: the entry is only a color plus a
        // label, which BgResAdapter draws as a ColorDrawable background.
        ColorRes res = new ColorRes();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        res.setShowText("C" + (position + 1));
        res.setIsShowText(true);
        res.setTextColor(context.getResources().getColor(R.color.w0));
        res.setTextBgColor(context.getResources().getColor(R.color.v0));
        return res;
    }

    @Override
    public int getCount() {
        // 30, 22 or 29 for types 0, 1 and 2, and 0 for any other type.
        return items.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Indexes outside 0 to getCount() - 1 throw from the list.
        return items.get(index);
    }
}

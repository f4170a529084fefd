/*
 * Builds the ordered list of background entries for one numeric type and serves them by index
 * through ResourceProvider. The constructor picks the set. Type 1 gives solid colours, type 3
 * gives two-colour gradients with asset icons, and types 2 and 0 give asset image pairs (an icon
 * plus a full image) fitted with TITLE and SCALE respectively. Types from 4 up select list entry
 * type - 4 and read its numbered subfolders from the file system. The create* helpers each fill
 * one resource object with the context and its fields, and the order of the adds is the order
 * callers get from getRes.
 */
package app.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;

import material.BgItem;
import com.miribex.libfotosquare.R;
import resource.ResourceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bgres.ImageBgRes;
import bgres.GradientBgRes;
import org.obvivex.sysresource.resource.WBImageRes.FitType;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.WBRes.LocationType;
import org.obvivex.sysresource.resource.ColorRes;

public class BackgroundResourceList implements ResourceProvider {
	private Context context;
	/**
	 * Filled only during construction, either directly or through loadFromFolder.
	 */
	private List<WBRes> resources = new ArrayList<>();
	private int type;

	public BackgroundResourceList(Context context, int type, List<BgItem> list) {
		this.context = context;
		resources.clear();
		this.type = type;
		// Thirty flat colours, each named and given a colour resource id; the name sequence skips
		// bg_fresh26.
		if (type == 1) {
			resources.add(createColorRes("bg_fresh0", R.color.x0));
			resources.add(createColorRes("bg_fresh30", R.color.u0));

			resources.add(createColorRes("bg_fresh1", R.color.a));
			resources.add(createColorRes("bg_fresh2", R.color.l));
			resources.add(createColorRes("bg_fresh3", R.color.v));
			resources.add(createColorRes("bg_fresh4", R.color.w));
			resources.add(createColorRes("bg_fresh5", R.color.x));
			resources.add(createColorRes("bg_fresh6", R.color.y));
			resources.add(createColorRes("bg_fresh7", R.color.z));
			resources.add(createColorRes("bg_fresh8", R.color.A));
			resources.add(createColorRes("bg_fresh9", R.color.B));
			resources.add(createColorRes("bg_fresh10", R.color.b));
			resources.add(createColorRes("bg_fresh11", R.color.c));
			resources.add(createColorRes("bg_fresh12", R.color.d));
			resources.add(createColorRes("bg_fresh13", R.color.e));
			resources.add(createColorRes("bg_fresh14", R.color.f));
			resources.add(createColorRes("bg_fresh15", R.color.g));
			resources.add(createColorRes("bg_fresh16", R.color.h));
			resources.add(createColorRes("bg_fresh17", R.color.i));
			resources.add(createColorRes("bg_fresh18", R.color.j));
			resources.add(createColorRes("bg_fresh19", R.color.k));

			resources.add(createColorRes("bg_fresh20", R.color.m));
			resources.add(createColorRes("bg_fresh21", R.color.n));
			resources.add(createColorRes("bg_fresh22", R.color.o));
			resources.add(createColorRes("bg_fresh23", R.color.p));
			resources.add(createColorRes("bg_fresh24", R.color.q));
			resources.add(createColorRes("bg_fresh25", R.color.r));
			resources.add(createColorRes("bg_fresh27", R.color.s));
			resources.add(createColorRes("bg_fresh28", R.color.t));
			resources.add(createColorRes("bg_fresh29", R.color.u));


		} else if (type == 3) {
			// Twenty-two gradients. Each pairs an icon asset with start and end colour ids, a
			// direction and a graType value, which is 1 only for gradient5, gradient10 and
			// gradient15 and 0 for all the others.
			resources.add(createGradientRes("gradient1", "gradient/1.png", R.color.W, R.color.X, Orientation.TOP_BOTTOM, 0));
			resources.add(createGradientRes("gradient2", "gradient/2.png", R.color.e0, R.color.f0, Orientation.LEFT_RIGHT, 0));
			resources.add(createGradientRes("gradient3", "gradient/3.png", R.color.h0, R.color.g0, Orientation.TR_BL, 0));
			resources.add(createGradientRes("gradient4", "gradient/4.png", R.color.i0, R.color.j0, Orientation.TL_BR, 0));
			resources.add(createGradientRes("gradient5", "gradient/5.png", R.color.l0, R.color.k0, Orientation.TOP_BOTTOM, 1));
			resources.add(createGradientRes("gradient6", "gradient/6.png", R.color.m0, R.color.n0, Orientation.TOP_BOTTOM, 0));

			resources.add(createGradientRes("gradient7", "gradient/7.png", R.color.o0, R.color.p0, Orientation.LEFT_RIGHT, 0));
			resources.add(createGradientRes("gradient8", "gradient/8.png", R.color.r0, R.color.q0, Orientation.TR_BL, 0));
			resources.add(createGradientRes("gradient9", "gradient/9.png", R.color.s0, R.color.t0, Orientation.TL_BR, 0));
			resources.add(createGradientRes("gradient10", "gradient/10.png", R.color.D, R.color.C, Orientation.TOP_BOTTOM, 1));
			resources.add(createGradientRes("gradient11", "gradient/11.png", R.color.E, R.color.F, Orientation.TOP_BOTTOM, 0));

			resources.add(createGradientRes("gradient12", "gradient/12.png", R.color.G, R.color.H, Orientation.LEFT_RIGHT, 0));
			resources.add(createGradientRes("gradient13", "gradient/13.png", R.color.J, R.color.I, Orientation.TR_BL, 0));
			resources.add(createGradientRes("gradient14", "gradient/14.png", R.color.K, R.color.L, Orientation.TL_BR, 0));
			resources.add(createGradientRes("gradient15", "gradient/15.png", R.color.N, R.color.M, Orientation.TOP_BOTTOM, 1));
			resources.add(createGradientRes("gradient16", "gradient/16.png", R.color.O, R.color.P, Orientation.LEFT_RIGHT, 0));


			resources.add(createGradientRes("gradient17", "gradient/17.png", R.color.Q, R.color.R, Orientation.TOP_BOTTOM, 0));
			resources.add(createGradientRes("gradient18", "gradient/18.png", R.color.S, R.color.T, Orientation.BL_TR, 0));
			resources.add(createGradientRes("gradient19", "gradient/19.png", R.color.U, R.color.V, Orientation.TL_BR, 0));
			resources.add(createGradientRes("gradient20", "gradient/20.png", R.color.Y, R.color.Z, Orientation.LEFT_RIGHT, 0));
			resources.add(createGradientRes("gradient21", "gradient/21.png", R.color.a0, R.color.b0, Orientation.TOP_BOTTOM, 0));
			resources.add(createGradientRes("gradient22", "gradient/22.png", R.color.c0, R.color.d0, Orientation.BL_TR, 0));
		} else if (type == 2) {
			// Eighteen asset image entries with TITLE fit, each pairing an _i icon (png or jpg)
			// with a jpg full image.
			FitType fitType = FitType.TITLE;
			resources.add(
					createImageRes("basic_01", fitType, "bg/basic/basic_1_i.png",
							"bg/basic/basic_1.jpg"));
			resources.add(
					createImageRes("basic_02", fitType, "bg/basic/basic_2_i.jpg",
							"bg/basic/basic_2.jpg"));
			resources.add(
					createImageRes("basic_03", fitType, "bg/basic/basic_3_i.jpg",
							"bg/basic/basic_3.jpg"));
			resources.add(
					createImageRes("basic_04", fitType, "bg/basic/basic_4_i.jpg",
							"bg/basic/basic_4.jpg"));
			resources.add(
					createImageRes("basic_05", fitType, "bg/basic/basic_5_i.jpg",
							"bg/basic/basic_5.jpg"));
			resources.add(
					createImageRes("basic_06", fitType, "bg/basic/basic_6_i.png",
							"bg/basic/basic_6.jpg"));
			resources.add(
					createImageRes("basic_07", fitType, "bg/basic/basic_7_i.jpg",
							"bg/basic/basic_7.jpg"));
			resources.add(
					createImageRes("basic_08", fitType, "bg/basic/basic_8_i.jpg",
							"bg/basic/basic_8.jpg"));
			resources.add(
					createImageRes("basic_09", fitType, "bg/basic/basic_9_i.jpg",
							"bg/basic/basic_9.jpg"));
			resources.add(
					createImageRes("basic_010", fitType, "bg/basic/basic_10_i.jpg",
							"bg/basic/basic_10.jpg"));
			resources.add(
					createImageRes("basic_011", fitType, "bg/basic/basic_11_i.jpg",
							"bg/basic/basic_11.jpg"));
			resources.add(
					createImageRes("basic_012", fitType, "bg/basic/basic_12_i.jpg",
							"bg/basic/basic_12.jpg"));

			resources.add(
					createImageRes("basic_013", fitType, "bg/basic/basic_13_i.png",
							"bg/basic/basic_13.jpg"));
			resources.add(
					createImageRes("basic_014", fitType, "bg/basic/basic_14_i.jpg",
							"bg/basic/basic_14.jpg"));

			resources.add(
					createImageRes("basic_015", fitType, "bg/basic/basic_15_i.jpg",
							"bg/basic/basic_15.jpg"));

			resources.add(
					createImageRes("basic_016", fitType, "bg/basic/basic_16_i.jpg",
							"bg/basic/basic_16.jpg"));

			resources.add(
					createImageRes("basic_017", fitType, "bg/basic/basic_17_i.png",
							"bg/basic/basic_17.jpg"));
			resources.add(
					createImageRes("basic_018", fitType, "bg/basic/basic_18_i.png",
							"bg/basic/basic_18.jpg"));
		} else if (type == 0) {
			// Nine asset image entries, basic_19 to basic_27, all with SCALE fit.
			FitType fitType = FitType.SCALE;
			resources.add(
					createImageRes("basic_19", fitType, "bg/basic/basic_19_i.png",
							"bg/basic/basic_19.jpg"));
			resources.add(
					createImageRes("basic_20", fitType, "bg/basic/basic_20_i.png",
							"bg/basic/basic_20.jpg"));
			resources.add(
					createImageRes("basic_21", fitType, "bg/basic/basic_21_i.png",
							"bg/basic/basic_21.jpg"));
			resources.add(
					createImageRes("basic_22", fitType, "bg/basic/basic_22_i.png",
							"bg/basic/basic_22.jpg"));
			resources.add(
					createImageRes("basic_23", fitType, "bg/basic/basic_23_i.png",
							"bg/basic/basic_23.jpg"));
			resources.add(
					createImageRes("basic_24", fitType, "bg/basic/basic_24_i.png",
							"bg/basic/basic_24.jpg"));
			resources.add(
					createImageRes("basic_25", fitType, "bg/basic/basic_25_i.png",
							"bg/basic/basic_25.jpg"));
			resources.add(
					createImageRes("basic_26", fitType, "bg/basic/basic_26_i.png",
							"bg/basic/basic_26.jpg"));
			resources.add(
					createImageRes("basic_27", fitType, "bg/basic/basic_27_i.png",
							"bg/basic/basic_27.jpg"));


		} else {
			// 类型 4 起对应下载的素材
			if (list != null && type < 4 + list.size()) {
				// The index counts from 0 at type 4. For example, with three items, types 4, 5 and
				// 6 load items 0, 1 and 2, while type 7 or higher adds nothing. A null list also
				// adds nothing.
				loadFromFolder(list.get(type - 4));
			}
		}
	}

	/**
	 * Scans from the last character back and returns false at the first character that
	 * Character.isDigit rejects; that check also accepts digits from non-Latin scripts.
	 */
	private boolean isNumeric(String string) {
		int i = string.length();

		while (--i >= 0) {
			int chr = string.charAt(i);
			if (!Character.isDigit(chr)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Handles an item whose content path is a folder of subfolders with all-digit names, adding
	 * one image entry per subfolder. Entries whose names are not all digits are ignored. An item
	 * that is not a folder, or a folder that File.list cannot read (it returns null), adds
	 * nothing.
	 */
	private void loadFromFolder(BgItem item) {
		if (item.isFolder()) {
			File file = new File(item.getContentFilePath());
			String[] foldersName = file.list();

			List<Integer> foldersInt = new ArrayList<>();
			if (foldersName != null) {
				for (String fn : foldersName) {
					if (isNumeric(fn)) {
						foldersInt.add(Integer.valueOf(fn));
					}
				}
				// Sorting the parsed numbers rather than the names puts 2 before 10, and File.list
				// promises no order of its own.
				Collections.sort(foldersInt);
				for (int index : foldersInt) {
					// Fit defaults to SCALE. A first extra value that is a digit string equal to 1
					// switches it to TITLE, while 0, other numbers, non-numeric strings,
					// non-strings or a missing value keep SCALE.
					FitType fitType = FitType.SCALE;
					Object[] extraValues = item.getExtraValues();
					if (extraValues != null && extraValues.length > 0 && extraValues[0] != null && extraValues[0] instanceof String) {
						if (isNumeric((String) extraValues[0]) && Integer.valueOf((String) extraValues[0]) == 0) {
						}
						else if (isNumeric((String) extraValues[0]) && Integer.valueOf((String) extraValues[0]) ==1) {
							fitType = FitType.TITLE;
						}
					}
					// Names combine the item name, "_name_" and the folder number. For example,
					// item "x" with folder 3 gives "x_name_3", with files at <content
					// path>/3/icon.pdata and <content path>/3/main.jdata.
					ImageBgRes res = createImageRes(item.getName() + "_name_" + index, fitType,
							item.getContentFilePath() + "/" + index + "/icon.pdata", item.getContentFilePath() + "/" + index + "/main.jdata");
					// Both locations are switched from the ASSERT type set by createImageRes to
					// CACHE, because these paths point into the file system and not into the
					// bundled assets.
					res.setImageType(LocationType.CACHE);
					res.setIconType(LocationType.CACHE);
					resources.add(res);
				}
			}
		}
	}

	/**
	 * Builds an image entry whose icon and full image both use the ASSERT location and the given
	 * paths; callers may change the location types afterwards, as loadFromFolder does.
	 */
	protected ImageBgRes createImageRes(String name, FitType fittype, String assetsIcon, String assetsBigImage) {
		ImageBgRes res = new ImageBgRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(assetsIcon);
		res.setIconType(LocationType.ASSERT);
		res.setImageFileName(assetsBigImage);
		res.setImageType(LocationType.ASSERT);
		res.setScaleType(fittype);
		return res;
	}

	/**
	 * Resolves both colour ids through Resources.getColor right away, so GradientBgRes receives
	 * actual colour values in start-then-end order; graType is passed through unchanged.
	 */
	protected GradientBgRes createGradientRes(String name, String assetsIcon, int startColor, int endColor, Orientation orientation, int graType) {
		int[] colors = new int[]{context.getResources().getColor(startColor), context.getResources().getColor(endColor)};
		GradientBgRes res = new GradientBgRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(assetsIcon);
		res.setIconType(LocationType.ASSERT);
		res.setColors(colors);
		res.setOrientation(orientation);
		res.setGraType(graType);
		return res;
	}

	/**
	 * Unlike createGradientRes, this passes the colour resource id to setColor as given, together
	 * with the context set just before.
	 */
	protected ColorRes createColorRes(String name, int colorId) {
		ColorRes res = new ColorRes();
		res.setContext(context);
		res.setName(name);
		res.setColor(colorId);
		return res;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public WBRes getRes(int i) {
		return resources.get(i);
	}
}

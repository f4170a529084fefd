/*
 * Builds an in-memory catalogue of collage layouts and serves it by list position through the
 * ResourceProvider methods getRes and getCount. Each layout is a list of cells, and each cell is a
 * four-corner rectangle in a square coordinate space whose edges run from 0 to 3060. Both
 * constructors compute widths and call loadTemplates, which clears the shared templates list and
 * appends layouts in a fixed order. It hands the four- and five-cell groups to helpers that take
 * and return a running index counter. createPoint wraps each coordinate pair, and createTemplate
 * packages a cell list with its name, asset path, widths and index.
 */
package app.collage.template;

import android.content.Context;
import android.graphics.Point;

import util.DensityUtil;

import collage.CollageCell;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.syscollage.resource.collage.LibCollagePoint;
import org.obvivex.sysresource.resource.WBImageRes.FitType;
import org.obvivex.sysresource.resource.WBRes.LocationType;
import resource.ResourceProvider;

/**
 * Both constructors fill the template list, so a provider is ready to use as soon as it is built,
 * and the ResourceProvider methods only read that list. Positions in the list follow the order of
 * the append calls in loadTemplates and its helpers, not the index value stored in each template.
 */
public class CollageTemplateProvider implements ResourceProvider {

	/**
	 * Each constructor creates this list before loadTemplates runs, so it is never null
	 * afterwards. After one load it holds 28 templates: one with one cell, two with two, four with
	 * three, six with four, five with five, four with six, three with seven, two with eight and
	 * one with nine.
	 */
	private List<CollageTemplate> templates;
	
	/**
	 * Stores the Context passed to the constructor, the same one the constructors hand to
	 * DensityUtil.dip2px when they compute the widths.
	 */
	private Context context;

	/**
	 * Both start at 0 and change only through setSize. The second constructor calls setSize when
	 * collageStyle is 1; the first constructor leaves them at 0.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Takes roundRadius from dip2px of 0 and frameWidth from dip2px of 10, then passes frameWidth
	 * twice, so the cells get equal frame and border widths. collageStyle goes straight to
	 * loadTemplates, and unlike the second constructor no size is stored here.
	 */
	public CollageTemplateProvider(Context context, int collageStyle) {
		// The list must exist before loadTemplates, whose first step is templates.clear().
		templates = new ArrayList<CollageTemplate>();
		this.context = context;
		// The result is the radius given to the cells of the two two-cell layouts and the template
		// radius for every template after g1_1.
		int roundRadius = DensityUtil.dip2px(context, 0);
		// This single value becomes both frameWidth and borderWidth inside loadTemplates.
		int frameWidth = DensityUtil.dip2px(context, 10);
		loadTemplates(frameWidth, frameWidth, roundRadius, collageStyle);
	}

	/**
	 * Uses the same width computation and template setup as the first constructor, plus a size
	 * that is stored only when collageStyle is 1. For any other collageStyle, w and h are never
	 * read and width and height stay 0.
	 */
	public CollageTemplateProvider(Context context, int collageStyle, int w, int h) {
		templates = new ArrayList<CollageTemplate>();
		this.context = context;
		int roundRadius = DensityUtil.dip2px(context, 0);
		int frameWidth = DensityUtil.dip2px(context, 10);
		if (collageStyle == 1) {
			// A zero in either dimension replaces both, so w 500 with h 0 becomes 300 by 400
			// rather than 500 by 400. Negative values pass this test and are stored as given.
			if(w == 0||h==0) {
				w = 300;
				h = 400;
			}
			// The stored size does not feed into the geometry: loadTemplates builds the same
			// coordinates in the fixed 0 to 3060 space whatever size is set here.
			setSize(w, h);
		}
		// Runs for every collageStyle, whether or not a size was stored above.
		loadTemplates(frameWidth, frameWidth, roundRadius, collageStyle);
	}

	/**
	 * Rebuilds the whole catalogue in a fixed order: the list is cleared, the one- to three-cell
	 * templates are appended, then the four-cell and five-cell templates via the helpers, then the
	 * six- to nine-cell templates. frameWidth and borderWidth go into every cell built here and in
	 * the helpers. borderWidth is also the template-level frame width given to createTemplate, and
	 * roundRadius is the template radius for every template after the first. Calling it again with
	 * other widths replaces the previous 28 templates with 28 new ones.
	 */
	public void loadTemplates(int frameWidth, int borderWidth, int roundRadius, int collageStyle) {

		// Running value for the index stored in each template. It is post-incremented at each
		// createTemplate call except one, and it is threaded through the two helpers by their
		// return values.
		int count = 0;
		// Clearing first makes a repeated call replace the catalogue instead of appending a second
		// copy, which would double getCount to 56.
		templates.clear();
		List<CollageTemplate> list = new ArrayList<CollageTemplate>();
		CollageTemplate temp = null;
		CollageCell cell = new CollageCell();
		List<CollageCell> collageCells = new ArrayList<CollageCell>();
		List<LibCollagePoint> pathPoints = null;
		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g1_1 is one square cell inset 30 units from every edge, from (30,30) to (3030,3030), so
		// it is 3000 units wide and tall. Like every cell in this method and the helpers, its
		// corners are listed as (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY).
		pathPoints.add(this.createPoint(30, 30));
		pathPoints.add(this.createPoint(3030, 30));
		pathPoints.add(this.createPoint(3030, 3030));
		pathPoints.add(this.createPoint(30, 3030));
		// This cell gets the literals 10, 30 and 30 where other cells get a radius, borderWidth
		// and frameWidth, so it ignores the widths passed to loadTemplates.
		collageCells.add(new CollageCell(pathPoints,10,30,30));
		// The template radius here is also a literal 10 instead of roundRadius. count++ stores
		// index 0 and leaves count at 1.
		temp = createTemplate("g1_1", FitType.TITLE, "template/g1_1.png", collageCells, 10, count++, borderWidth);
		templates.add(temp);
		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g2_2 is two columns split at x 1530, each 1530 wide and the full 3060 tall.
		pathPoints.add(this.createPoint(0, 0));
		// Adjacent cells repeat the shared edge coordinate, here x 1530, so the two cells meet
		// exactly with no gap or overlap in this coordinate space.
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		// The cells of both two-cell templates get roundRadius in this position; every later cell
		// gets a literal 10 there.
		collageCells.add(new CollageCell(pathPoints, roundRadius, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, roundRadius, borderWidth, frameWidth));
		// count is passed without increment, so this template stores index 1 and count is still 1
		// for the next template.
		temp = createTemplate("g2_2", FitType.TITLE, "template/g2_2.png", collageCells, roundRadius, count/*1*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g2_1 is two rows split at y 1530, each the full 3060 wide and 1530 tall, the row form of
		// g2_2.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(0, 1530));
		collageCells.add(new CollageCell(pathPoints, roundRadius, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, roundRadius, borderWidth, frameWidth));
		// count++ hands over 1 again and moves count to 2, so g2_2 and g2_1 both store index 1.
		// From here on, each stored index is one less than the template's list position: g2_1 sits
		// at position 2 with index 1.
		temp = createTemplate("g2_1", FitType.TITLE, "template/g2_1.png", collageCells, roundRadius, count++/*1*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g3_2 is three columns of equal width, split at x 1020 and 2040 (3060 divided by 3), each
		// spanning the full height.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g3_2", FitType.TITLE, "template/g3_2.png", collageCells, roundRadius, count++/*2*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g3_7 is one full-width band for y 0 to 1530, followed by the band y 1530 to 3060 cut at
		// x 1530 into two 1530-unit squares.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(0, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1530));
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g3_7", FitType.TITLE, "template/g3_7.png", collageCells, roundRadius, count++/*3*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// In g3_5 the left half, x 0 to 1530, is a single full-height cell. The right half is cut
		// at y 1020, giving a 1530 by 1020 cell above a 1530 by 2040 cell.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(1530, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g3_5", FitType.TITLE, "template/g3_5.png", collageCells, roundRadius, count++/*4*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g3_1 is three full-width rows of equal height, split at y 1020 and 2040, the row form of
		// g3_2.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		// Stores index 5 and leaves count at 6, the first index the four-cell helper assigns. The
		// comma before the inline index comment does not change the argument list.
		temp = createTemplate("g3_1", FitType.TITLE, "template/g3_1.png", collageCells, roundRadius, count++,/*5*/ borderWidth);
		templates.add(temp);
		
		// four-cell templates
		count = addFourCellTemplates(frameWidth, borderWidth, roundRadius, count);
		// five-cell templates
		count = addFiveCellTemplates(frameWidth, borderWidth, roundRadius, count);

		// By this point the two helpers have appended eleven templates and count is 17. g6_1 is
		// three columns split at x 1020 and 2040, each cut at y 1530. The cells are added column
		// by column: both cells of the left column first, then the middle, then the right. This
		// differs from the row-by-row order used for g6_2.
		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(0, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1530));
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(1020, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(2040, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		// g6_1 sits at list position 18.
		temp = createTemplate("g6_1", FitType.TITLE, "template/g6_1.png", collageCells, roundRadius, count++/*17*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g6_7 is three rows of 1020 units. The first and third rows are cut at x 2040 into a
		// 2040-wide cell and then a 1020-wide cell. The middle row is cut at x 1020 into a
		// 1020-wide cell and then a 2040-wide cell, so the long cells alternate sides.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g6_7", FitType.TITLE, "template/g6_7.png", collageCells, roundRadius, count++/*18*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g6_2 is two columns split at x 1530 across three rows split at y 1020 and 2040, added
		// row by row, giving six 1530 by 1020 cells.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(1530, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(1530, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(1530, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1530, 2040));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g6_2", FitType.TITLE, "template/g6_2.png", collageCells, roundRadius, count++/*19*/, borderWidth);
		templates.add(temp);
		
		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g6_3 is one 2040-unit square at the origin, with two 1020-unit squares stacked to its
		// right at x 2040 to 3060, and three 1020-unit squares along y 2040 to 3060.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g6_3", FitType.TITLE, "template/g6_3.png", collageCells, roundRadius, count++/*20*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g7_1 is a three-by-three grid of 1020-unit squares for y 0 to 2040, added row by row,
		// followed by one full-width 3060 by 1020 cell for y 2040 to 3060.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g7_1", FitType.TITLE, "template/g7_1.png", collageCells, roundRadius, count++/*21*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// In g7_3 the first two 1020-unit rows are each cut at x 2040 into a 2040-wide and a
		// 1020-wide cell, and the last row holds three 1020-unit squares.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g7_3", FitType.TITLE, "template/g7_3.png", collageCells, roundRadius, count++/*22*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// In g7_6 the first row is a 1020-unit square followed by a 2040-wide cell, the middle row
		// is three 1020-unit squares, and the last row is a 2040-wide cell followed by a 1020-unit
		// square.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g7_6", FitType.TITLE, "template/g7_6.png", collageCells, roundRadius, count++/*23*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// In g8_13 the outer columns, x 0 to 1020 and x 2040 to 3060, each hold three stacked
		// 1020-unit squares. The middle column is cut once at y 1530 into two 1020 by 1530 cells.
		// The cells are added as left column, middle column, then right column.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(1020, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g8_13", FitType.TITLE, "template/g8_13.png", collageCells, roundRadius, count++/*24*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g8_2 is two columns split at x 1530, each cut into quarters at y 765, 1530 and 2295
		// (3060 divided by 4). This gives eight 1530 by 765 cells, with the four in the left
		// column added first.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 765));
		pathPoints.add(this.createPoint(0, 765));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 765));
		pathPoints.add(this.createPoint(1530, 765));
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(0, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1530));
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(1530, 2295));
		pathPoints.add(this.createPoint(0, 2295));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2295));
		pathPoints.add(this.createPoint(1530, 2295));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 765));
		pathPoints.add(this.createPoint(1530, 765));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 765));
		pathPoints.add(this.createPoint(3060, 765));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(1530, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 2295));
		pathPoints.add(this.createPoint(1530, 2295));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 2295));
		pathPoints.add(this.createPoint(3060, 2295));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g8_2", FitType.TITLE, "template/g8_2.png", collageCells, roundRadius, count++/*25*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g9_1 is a full three-by-three grid of 1020-unit squares, added row by row.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		// This is the last append. count ends at 27, the highest stored index is 26, and the list
		// holds 28 templates because index 1 is used twice.
		temp = createTemplate("g9_1", FitType.TITLE, "template/g9_1.png", collageCells, roundRadius, count++/*26*/, borderWidth);
		templates.add(temp);

	}

	/**
	 * Appends five templates of five cells each to the shared templates list, building every cell
	 * with the literal radius 10 and the caller's borderWidth and frameWidth. It expects the count
	 * that addFourCellTemplates returned (12 in loadTemplates) and returns 17, the next unused
	 * index, which loadTemplates then uses for g6_1. Swapping the order of the two helper calls
	 * would change both the list positions and the stored indices of these templates.
	 */
	private int addFiveCellTemplates(int frameWidth, int borderWidth, int roundRadius, int count) {
		// The locals start unassigned, and each is set before its first use.
		CollageTemplate temp;
		List<CollageCell> collageCells;
		List<LibCollagePoint> pathPoints;
		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g5_16 is two columns split at x 1530 over two rows split at y 1020, giving four 1530 by
		// 1020 cells, followed by one full-width cell for y 2040 to 3060.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(1530, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(1530, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(1530, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g5_16", FitType.TITLE, "template/g5_16.png", collageCells, roundRadius, count++/*12*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g5_5 is a 2040-unit square at the origin with a 1020 by 2040 cell beside it, then three
		// 1020-unit squares along y 2040 to 3060.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g5_5", FitType.TITLE, "template/g5_5.png", collageCells, roundRadius, count++/*13*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g5_10 is a full-height left column from x 0 to 1020, then the middle and right columns,
		// each cut at y 1530 into two 1020 by 1530 cells.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(1020, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(2040, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g5_10", FitType.TITLE, "template/g5_10.png", collageCells, roundRadius, count++/*14*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// In g5_3 the first row is a 1020-unit square and a 2040-wide cell, the middle row is one
		// full-width 3060 by 1020 cell, and the last row is a 2040-wide cell and a 1020-unit
		// square.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 2040));
		pathPoints.add(this.createPoint(3060, 2040));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g5_3", FitType.TITLE, "template/g5_3.png", collageCells, roundRadius, count++/*15*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g5_15 is a left column cut at y 2040 into a 1020 by 2040 cell and a 1020-unit square.
		// Two 1020-unit squares sit along y 0 to 1020 at x 1020 to 3060. A 2040-unit square fills
		// x 1020 to 3060, y 1020 to 3060.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1020, 2040));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g5_15", FitType.TITLE, "template/g5_15.png", collageCells, roundRadius, count++/*16*/, borderWidth);
		templates.add(temp);
		// count was post-incremented once per template, so an incoming 12 is returned as 17.
		return count;
	}

	/**
	 * Appends the six four-cell templates to the shared list in the order g4_1, g4_2, g4_8, g4_12,
	 * g4_4, g4_11. It takes count (6 in loadTemplates) and returns it advanced by six, giving 12,
	 * which loadTemplates passes on to addFiveCellTemplates. Every cell uses the literal radius 10
	 * with the caller's borderWidth and frameWidth.
	 */
	private int addFourCellTemplates(int frameWidth, int borderWidth, int roundRadius, int count) {
		CollageTemplate temp;
		List<CollageCell> collageCells;
		List<LibCollagePoint> pathPoints;
		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g4_1 is a two-by-two grid of 1530-unit squares, added column by column: the left pair
		// first, then the right pair.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(0, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1530));
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(1530, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g4_1", FitType.TITLE, "template/g4_1.png", collageCells, roundRadius, count++/*6*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// In g4_2 the left half, x 0 to 1530, is cut at y 1020 and 2040 into three 1530 by 1020
		// cells, and the right half is one 1530 by 3060 cell.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1530, 1020));
		pathPoints.add(this.createPoint(1530, 2040));
		pathPoints.add(this.createPoint(0, 2040));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2040));
		pathPoints.add(this.createPoint(1530, 2040));
		pathPoints.add(this.createPoint(1530, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1530, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g4_2", FitType.TITLE, "template/g4_2.png", collageCells, roundRadius, count++/*7*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g4_8 splits both axes at 1020. This gives a 1020-unit square, a 1020 by 2040 cell below
		// it, a 2040 by 1020 cell to its right, and a 2040-unit square in the remaining corner.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g4_8", FitType.TITLE, "template/g4_8.png", collageCells, roundRadius, count++/*8*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g4_12 has full-width bands for y 0 to 765 and y 2295 to 3060. The 1530-tall middle band
		// is cut at x 1530 into two 1530-unit squares.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 765));
		pathPoints.add(this.createPoint(0, 765));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 765));
		pathPoints.add(this.createPoint(1530, 765));
		pathPoints.add(this.createPoint(1530, 2295));
		pathPoints.add(this.createPoint(0, 2295));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1530, 765));
		pathPoints.add(this.createPoint(3060, 765));
		pathPoints.add(this.createPoint(3060, 2295));
		pathPoints.add(this.createPoint(1530, 2295));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 2295));
		pathPoints.add(this.createPoint(3060, 2295));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g4_12", FitType.TITLE, "template/g4_12.png", collageCells, roundRadius, count++/*9*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g4_4 is one full-width cell for y 0 to 1530, followed by the band y 1530 to 3060 cut at
		// x 1020 and 2040 into three 1020 by 1530 cells.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(0, 1530));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1530));
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(1020, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 1530));
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(2040, 3060));
		pathPoints.add(this.createPoint(1020, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 1530));
		pathPoints.add(this.createPoint(3060, 1530));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(2040, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g4_4", FitType.TITLE, "template/g4_4.png", collageCells, roundRadius, count++/*10*/, borderWidth);
		templates.add(temp);

		collageCells = new ArrayList<CollageCell>();
		pathPoints = new ArrayList<LibCollagePoint>();
		// g4_11 is three 1020-unit squares along y 0 to 1020, then one 3060 by 2040 cell for the
		// rest.
		pathPoints.add(this.createPoint(0, 0));
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(1020, 1020));
		pathPoints.add(this.createPoint(0, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(1020, 0));
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(2040, 1020));
		pathPoints.add(this.createPoint(1020, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(2040, 0));
		pathPoints.add(this.createPoint(3060, 0));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(2040, 1020));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		pathPoints = new ArrayList<LibCollagePoint>();
		pathPoints.add(this.createPoint(0, 1020));
		pathPoints.add(this.createPoint(3060, 1020));
		pathPoints.add(this.createPoint(3060, 3060));
		pathPoints.add(this.createPoint(0, 3060));
		collageCells.add(new CollageCell(pathPoints, 10, borderWidth, frameWidth));
		temp = createTemplate("g4_11", FitType.TITLE, "template/g4_11.png", collageCells, roundRadius, count++/*11*/, borderWidth);
		templates.add(temp);
		// Six post-increments turn an incoming 6 into the returned 12.
		return count;
	}
	
	/**
	 * Looks up a template by its position in the list, not by the index stored in it. getRes(2)
	 * returns g2_1, whose stored index is 1, and getRes(27) returns g9_1. On a filled list, any
	 * index below 0 or at or above getCount() makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	@Override
	public CollageTemplate getRes(int index) {
		if (templates != null) {
			// A null or empty list gives null here instead of reaching get, where even index 0
			// would throw on an empty list.
			if (templates.size() > 0) {
				// ArrayList.get returns the stored element itself, so changes a caller makes to
				// the returned template are seen by later getRes calls.
				return templates.get(index);
			}
		}
		return null;
	}
	
	/**
	 * Builds one template from its cell list. The last parameter receives borderWidth from every
	 * caller, and it is written to the outer, inner and plain frame widths alike, so the three
	 * never differ. One asset path, template/<name>.png, serves as both icon and image, and both
	 * are read as LocationType.ASSERT. The value index is stored as the template's index and is
	 * independent of where the template ends up in the list.
	 */
	protected CollageTemplate createTemplate(String resName, FitType scaleType, String fileName, List<CollageCell> collageCells, int roundRadius, int index, int frameWidth) {
		// A new CollageTemplate is created on each call, so no two entries in the list are the
		// same object.
		CollageTemplate t = new CollageTemplate();
		t.setName(resName);
		t.setIconFileName(fileName);
		t.setIconType(LocationType.ASSERT);
		t.setOutFrameWidth(frameWidth);
		t.setInnerFrameWidth(frameWidth);
		// Receives the caller's cell list. Every template block creates a fresh ArrayList of cells
		// before calling here, so no two templates are handed the same list.
		t.setCollageInfo(collageCells);
		t.setRoundRadius(roundRadius);
		// The stored index is whatever count value the caller passed, and it can repeat, as it
		// does for index 1.
		t.setIndex(index);
		t.setFrameWidth(frameWidth);
		// The icon above and the image here both read fileName, so the path a block passes sets
		// both at once.
		t.setImage(fileName);
		t.setImageType(LocationType.ASSERT);
		// Every call in this file passes FitType.TITLE, so all templates share one scale type.
		t.setScaleType(scaleType);
		return t;
	}
	
	/**
	 * Wraps a coordinate pair in an android.graphics.Point inside a new LibCollagePoint. Each
	 * coordinate is multiplied by 1.0f, offset by 0.5f and cast, and the cast truncates toward
	 * zero. Every value used in this file therefore comes back unchanged: 1530 becomes 1530.5f and
	 * then 1530. Floats hold every integer up to 2^24 exactly, far above 3060, so no cell edge
	 * moves.
	 */
	protected LibCollagePoint createPoint(int x, int y) {
		LibCollagePoint p = new LibCollagePoint();
		// For negative input, the offset and truncation raise the value by one: -3 gives -2.5f,
		// which casts to -2. Every call in this file passes values from 0 to 3060, where the
		// result equals the input.
		x = (int)(x * 1.0f + 0.5f);
		y = (int)(y * 1.0f + 0.5f);
		p.setPoint(new Point(x, y));
		return p;
	}
	
	/**
	 * Stores the size as given, with no check for zero or negative values; the 300 by 400 fallback
	 * exists only in the second constructor. Templates already built are not touched.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Returns the list size, which is 28 after construction or after any later loadTemplates call,
	 * so valid getRes positions run from 0 to this value minus 1.
	 */
	@Override
	public int getCount() {
		return templates.size();
	}
}

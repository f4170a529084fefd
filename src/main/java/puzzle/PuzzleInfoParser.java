/*
 * Walks the XML once with a pull parser and acts only on start tags. The root tag creates the
 * PuzzleInfo with its attributes, then each photo, item and text tag appends to the matching list.
 * Missing attributes fall back to the defaults held in PuzzleInfo and TextPuzzlePiece, while
 * malformed numbers or colours throw out of parse.
 */
package puzzle;

import android.graphics.Color;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads a PuzzleInfo.xml:
 * <pre>
 * &lt;PuzzleInfo width="600" height="800" bgColor="#FFFFFF" background="bg.png" foreground="fg.png"&gt;
 *     &lt;photo rect="left,top,right,bottom" mask="mask1.png"/&gt;
 *     &lt;item url="..." fileName="..." fileDir="..."/&gt;
 *     &lt;text rect="l,t,r,b" text="..." textType="0|1|2" formatRule="MMM dd" language="en_US"
 *         maxLength="20" textSize="24" textScale="1" textColor="#000000" fontName="default"
 *         fontType=".ttf" fontFolder="fonts" strokeWidth="0" align="0|1|2" shadow="false"
 *         shadowRadius="0" shadowOffsetX="0" shadowOffsetY="0" shadowColor="#808080"/&gt;
 * &lt;/PuzzleInfo&gt;
 * </pre>
 */
public class PuzzleInfoParser {

    /** The template in the stream (which is closed), or null when it isn't a PuzzleInfo. */
    public static PuzzleInfo parse(InputStream in) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            PuzzleInfo info = null;
            // Tags are matched by name at any depth. Photo, item or text tags seen before the root
            // tag are skipped because info is still null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("PuzzleInfo".equals(tag)) {
                    // A second root tag starts a new template, dropping everything read so far.
                    info = new PuzzleInfo();
                    info.width = intAttr(parser, "width", info.width);
                    info.height = intAttr(parser, "height", info.height);
                    String color = parser.getAttributeValue(null, "bgColor");
                    if (color != null) {
                        // Color.parseColor throws IllegalArgumentException on a value it can't
                        // read, and that exception leaves parse.
                        info.backgroundColor = Color.parseColor(color);
                    }
                    info.background = parser.getAttributeValue(null, "background");
                    info.foreground = parser.getAttributeValue(null, "foreground");
                } else if (info != null && "photo".equals(tag)) {
                    info.slots.add(new PuzzleInfo.Slot(rect(parser), parser.getAttributeValue(null, "mask")));
                } else if (info != null && "item".equals(tag)) {
                    info.items.add(new PuzzleItem(parser.getAttributeValue(null, "url"),
                            parser.getAttributeValue(null, "fileName"), parser.getAttributeValue(null, "fileDir")));
                } else if (info != null && "text".equals(tag)) {
                    info.texts.add(text(parser));
                }
            }
            // Null when no PuzzleInfo tag was found.
            return info;
        } finally {
            // Runs even when parsing throws, so the stream is always closed.
            in.close();
        }
    }

    private static RectF rect(XmlPullParser parser) {
        // A missing rect attribute makes getAttributeValue return null, and split then throws;
        // fewer than four parts throws an index error. Example: "10, 20, 110, 220" gives left 10,
        // top 20, right 110 and bottom 220.
        String[] r = parser.getAttributeValue(null, "rect").split(",");
        return new RectF(Float.parseFloat(r[0].trim()), Float.parseFloat(r[1].trim()),
                Float.parseFloat(r[2].trim()), Float.parseFloat(r[3].trim()));
    }

    private static TextPuzzlePiece text(XmlPullParser parser) {
        TextPuzzlePiece t = new TextPuzzlePiece();
        t.rect = rect(parser);
        t.text = attr(parser, "text", t.text);
        t.textType = intAttr(parser, "textType", t.textType);
        t.formatRule = attr(parser, "formatRule", t.formatRule);
        t.language = attr(parser, "language", t.language);
        t.maxLength = intAttr(parser, "maxLength", t.maxLength);
        // The default makes a string round trip: 24 becomes "24.0" and parses back to 24.
        t.textSize = Float.parseFloat(attr(parser, "textSize", "" + t.textSize));
        t.textScale = Float.parseFloat(attr(parser, "textScale", "" + t.textScale));
        // The fallback string gives the same value as the field default, black.
        t.textColor = Color.parseColor(attr(parser, "textColor", "#000000"));
        t.fontName = attr(parser, "fontName", t.fontName);
        t.fontType = attr(parser, "fontType", t.fontType);
        t.fontFolder = attr(parser, "fontFolder", t.fontFolder);
        t.strokeWidth = Float.parseFloat(attr(parser, "strokeWidth", "0"));
        t.align = intAttr(parser, "align", t.align);
        // Any value other than a case-insensitive "true" yields false.
        t.shadow = Boolean.parseBoolean(attr(parser, "shadow", "false"));
        t.shadowRadius = Float.parseFloat(attr(parser, "shadowRadius", "0"));
        t.shadowOffsetX = Float.parseFloat(attr(parser, "shadowOffsetX", "0"));
        t.shadowOffsetY = Float.parseFloat(attr(parser, "shadowOffsetY", "0"));
        t.shadowColor = Color.parseColor(attr(parser, "shadowColor", "#808080"));
        return t;
    }

    private static String attr(XmlPullParser parser, String name, String fallback) {
        String value = parser.getAttributeValue(null, name);
        // Returns the value untrimmed; the float fields still accept surrounding spaces because
        // Float.parseFloat ignores them.
        return value == null ? fallback : value;
    }

    private static int intAttr(XmlPullParser parser, String name, int fallback) {
        String value = parser.getAttributeValue(null, name);
        // Trims because Integer.parseInt rejects spaces; a non-numeric value throws
        // NumberFormatException.
        return value == null ? fallback : Integer.parseInt(value.trim());
    }
}

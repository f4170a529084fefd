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
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("PuzzleInfo".equals(tag)) {
                    info = new PuzzleInfo();
                    info.width = intAttr(parser, "width", info.width);
                    info.height = intAttr(parser, "height", info.height);
                    String color = parser.getAttributeValue(null, "bgColor");
                    if (color != null) {
                        info.backgroundColor = Color.parseColor(color);
                    }
                    info.background = parser.getAttributeValue(null, "background");
                    info.foreground = parser.getAttributeValue(null, "foreground");
                } else if (info != null && "photo".equals(tag)) {
                    String[] r = parser.getAttributeValue(null, "rect").split(",");
                    RectF rect = new RectF(Float.parseFloat(r[0].trim()), Float.parseFloat(r[1].trim()),
                            Float.parseFloat(r[2].trim()), Float.parseFloat(r[3].trim()));
                    info.slots.add(new PuzzleInfo.Slot(rect, parser.getAttributeValue(null, "mask")));
                } else if (info != null && "item".equals(tag)) {
                    info.items.add(new PuzzleItem(parser.getAttributeValue(null, "url"),
                            parser.getAttributeValue(null, "fileName"), parser.getAttributeValue(null, "fileDir")));
                }
            }
            return info;
        } finally {
            in.close();
        }
    }

    private static int intAttr(XmlPullParser parser, String name, int fallback) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? fallback : Integer.parseInt(value.trim());
    }
}

/*
 * Backs a list of the bundled fonts with a FontManager built once, in the constructor. Each row is
 * a TextView that shows the same sample text in that position's font. getItem loads the typeface
 * from the assets on every call and falls back to the default typeface when the file can't be
 * read.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The app's fonts as a list: each row shows a sample in its font; getItem is its Typeface. */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final FontManager fontManager;

    public FontAdapter(Context context) {
        this.context = context;
        fontManager = new FontManager(context);
    }

    @Override
    public int getCount() {
        return fontManager.getCount();
    }

    @Override
    public Typeface getItem(int position) {
        Typeface typeface = fontManager.getRes(position).getTypeface(context);
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, which every row made here is.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp of padding; for example, 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText("Abc 123");
        view.setTypeface(getItem(position));
        return view;
    }
}

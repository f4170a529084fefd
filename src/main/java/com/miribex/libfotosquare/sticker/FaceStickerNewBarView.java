/*
 * A sticker picker bar. A category grid picks which sticker group the chooser grid shows, and taps
 * on the chooser grid toggle stickers in one selection list kept across all categories, capped at
 * eight. Each selection is a category and index pair. The done button maps the selections to
 * resources through StickerManager and hands them to the listener, while cancel only calls
 * onCancel. The category grid and a tool panel slide horizontally in opposite directions while a
 * fade panel fades in or out. init must inflate the layout before the two grid setup methods look
 * up their views.
 */
package com.miribex.libfotosquare.sticker;

import stickers.StickerBarAdapter;
import stickers.StickerChooserAdapter;
import stickers.StickerItem;
import stickers.StickerManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libfotosquare.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

/**
 * 贴纸列表条
 */
public class FaceStickerNewBarView extends FrameLayout {
    private Context context;

    private GridView barGrid;
    private StickerBarAdapter barAdapter;

    private GridView chooserGrid;
    private StickerChooserAdapter chooserAdapter;

    private StickerChooseListener listener;

    /**
     * Selections from every category, in the order they were made; notifyStickersChosen hands them
     * to the listener in this order.
     */
    private List<StickerItem> selectedStickers;

    /**
     * Panel that slides in as the category grid slides out; tapping it brings the grid back.
     */
    View toolPanel;
    /**
     * Overlay that fades in while the category grid is shown; tapping it hides the grid again.
     */
    View fadePanel;

    TextView countText;
    String countLabel;
    /**
     * The animation endpoints are fields, so the end callbacks in slidePanels read whatever the
     * latest call stored, not the values of the call that started them.
     */
    int gridStartX;
    int gridEndX;
    int panelStartX;
    int panelEndX;
    /**
     * Cap on selections across all categories; toggleSticker checks stickerCount against it, and
     * the count label shows it.
     */
    final int maxStickers = 8;
    /**
     * Counter the cap is checked against. toggleSticker moves it by one on each add or remove, and
     * setCurStickerCount overwrites it directly, so it is not derived from selectedStickers.
     */
    int stickerCount = 0;

    /**
     * Category currently shown in the chooser grid; findSticker and toggleSticker key lookups and
     * new items on it.
     */
    private int stickerMode = 0;

    /**
     * Field initializers run after the superclass constructor returns, so getResources() already
     * works here. The string is formatted with the current count and the cap, in that order.
     */
    String countFormat = getResources().getString(R.string.D);

    /**
     * 贴图选择监听。
     */
    public interface StickerChooseListener {
        void onChoose(List<WBRes> list);

        void onCancel();
    }

    /**
     * Initializes StickerManager first, then inflates through init so the findViewById calls in
     * initStickerGrid and initChooserGrid find their views.
     */
    public FaceStickerNewBarView(Context context) {
        super(context);
        this.context = context;
        StickerManager.init(context);
        init(context);
        initStickerGrid();
        initChooserGrid();
    }

    /**
     * Linear search for a selection at this index within the current category. The same index in
     * another category is a different sticker, so both fields must match. Returns null when the
     * sticker is not selected.
     */
    private StickerItem findSticker(int index) {
        for (StickerItem item : selectedStickers) {
            if (item.category == stickerMode && item.index == index) {
                return item;
            }
        }
        return null;
    }

    private void initStickerGrid() {
        barGrid = (GridView) findViewById(R.id.E);
        barAdapter = new StickerBarAdapter(context);
        barAdapter.setSelected(0);
        barGrid.setAdapter(barAdapter);
        barGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Order matters here. setStickerMode passes the new category to the chooser
                // adapter, then setData reloads the selection marks for that category, and setting
                // the adapter again resets the grid. Finally the category grid slides away and the
                // tool panel returns.
                setStickerMode(position);
                barAdapter.setSelected(position);
                chooserAdapter.setData(selectedStickers, stickerMode);
                chooserGrid.setAdapter(chooserAdapter);
                slidePanels(false);
            }
        });
    }

    private void initChooserGrid() {
        chooserGrid = (GridView) findViewById(R.id.g0);
        chooserAdapter = new StickerChooserAdapter(context);
        chooserGrid.setAdapter(chooserAdapter);
        chooserGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The toggle runs first so the chooser marks and the label show the new count.
                // When the cap blocks an add nothing changes, and the label is rewritten with the
                // same values.
                toggleSticker(position);
                chooserAdapter.setData(selectedStickers, stickerMode);
                countLabel = String.format(countFormat, stickerCount, maxStickers);
                countText.setText(countLabel);
            }
        });
    }

    /**
     * Builds a new list on each call, looking up each selection's resource by its category group
     * and index. With no listener nothing is built; with no selections the listener gets an empty
     * list.
     */
    private void notifyStickersChosen() {
        if (listener != null) {
            List<WBRes> sRes = new ArrayList<WBRes>();
            for (StickerItem item : selectedStickers) {
                WBRes res = StickerManager.getGroup(item.category).getRes(item.index);
                sRes.add(res);
            }

            listener.onChoose(sRes);
        }
    }

    /**
     * Adds the sticker when it is absent and removes it when it is present. Example: with
     * stickerCount at 8, tapping an unselected sticker only shows the toast, while tapping a
     * selected one removes it and drops the count to 7, which allows one more add.
     */
    private void toggleSticker(int index) {
        StickerItem item = findSticker(index);
        if (item == null) {
            if (stickerCount >= maxStickers) {
                Toast.makeText(context, "max " + maxStickers + " stickers", Toast.LENGTH_SHORT).show();
                return;
            }
            item = new StickerItem();
            item.category = stickerMode;
            item.index = index;
            selectedStickers.add(item);
            stickerCount++;
        } else {
            selectedStickers.remove(item);
            stickerCount--;
        }
    }

    /**
     * Stores the mode before telling the adapter, since findSticker and toggleSticker read
     * stickerMode on the next tap.
     */
    private void setStickerMode(int mode) {
        stickerMode = mode;
        chooserAdapter.setMode(stickerMode);
    }

    public void release() {
        if (barAdapter != null)
            barAdapter.release();

        if (chooserAdapter != null)
            chooserAdapter.release();
    }

    /**
     * Formats the initial label with zero selections, inflates the layout into this view and
     * creates an empty selection list. Both constructors call it before the grid setup, which
     * needs the inflated views. Calling it again would inflate a second copy of the layout and
     * clear the selections.
     */
    public void init(Context context) {
        countLabel = String.format(countFormat, 0, maxStickers);

        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.B, this, true);
        this.context = context;
        selectedStickers = new ArrayList<StickerItem>();

        countText = (TextView) this.findViewById(R.id.N1);
        countText.setText(countLabel);
        View btnCancel = this.findViewById(R.id.n0);
        toolPanel = this.findViewById(R.id.t0);
        fadePanel = this.findViewById(R.id.u0);

        // Done button: reports the current selections without hiding the bar or clearing them.
        findViewById(R.id.o0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyStickersChosen();
            }
        });
        // Cancel only informs the listener; the selections and the count stay as they are.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Tapping the tool panel slides the category grid in; tapping the fade overlay slides it
        // back out.
        toolPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slidePanels(true);
            }
        });

        fadePanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slidePanels(false);
            }
        });

    }

    /**
     * With editing true, the category grid slides in from the left, the tool panel slides out to
     * the left and the fade panel fades in; false does the reverse. Widths are read at call time,
     * so the views must already be laid out for the offsets to be nonzero.
     */
    public void slidePanels(boolean editing) {
        int gridWidth = barGrid.getWidth();
        int panelWidth = toolPanel.getWidth();
        final RelativeLayout.LayoutParams gridParam = (RelativeLayout.LayoutParams) barGrid.getLayoutParams();
        final RelativeLayout.LayoutParams panelParam = (RelativeLayout.LayoutParams) toolPanel.getLayoutParams();

        if (editing) {
            gridStartX = -gridWidth;
            gridEndX = 0;
            panelStartX = 0;
            panelEndX = -panelWidth;
        } else {
            gridStartX = 0;
            gridEndX = -gridWidth;
            panelStartX = -panelWidth;
            panelEndX = 0;
        }

        int dur = 250;
        // TranslateAnimation only shifts drawing, so the end callbacks commit leftMargin to make
        // the real layout match the final position. The deltas are taken from the margin already
        // committed, since an animation moves the view from where its layout puts it.
        TranslateAnimation ta1 = new TranslateAnimation(gridStartX - gridParam.leftMargin, gridEndX - gridParam.leftMargin, 0, 0);
        ta1.setDuration(dur);
        barGrid.startAnimation(ta1);
        ta1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Example with gridWidth 300. Hiding from leftMargin 0 runs ta1 from 0 to -300 and
                // commits -300 here. The next show runs from -300-(-300)=0 to 0-(-300)=300 and
                // commits 0.
                gridParam.leftMargin = gridEndX;
                barGrid.setLayoutParams(gridParam);
            }
        });

        // Same scheme as the grid, using the tool panel's own width and margin, so both views move
        // over the same 250 ms.
        TranslateAnimation ta2 = new TranslateAnimation(panelStartX - panelParam.leftMargin, panelEndX - panelParam.leftMargin, 0, 0);
        ta2.setDuration(dur);
        toolPanel.startAnimation(ta2);
        ta2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                panelParam.leftMargin = panelEndX;
                toolPanel.setLayoutParams(panelParam);
            }
        });

        // The fade panel's visibility is set only when its fade ends. Fading in, it becomes
        // VISIBLE at the end; fading out, it ends INVISIBLE rather than GONE, so it keeps its
        // layout space.
        if (editing) {
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            aa.setDuration(dur);
            fadePanel.setAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {

                }

                @Override
                public void onAnimationRepeat(Animation anim) {

                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    fadePanel.setVisibility(View.VISIBLE);
                }
            });
        } else {
            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            aa.setDuration(dur);
            fadePanel.setAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {

                }

                @Override
                public void onAnimationRepeat(Animation anim) {

                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    fadePanel.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Sets the counter the cap is checked against and refreshes the label, but leaves
     * selectedStickers unchanged. Example: a count of 6 allows two more adds before the toast.
     */
    public void setCurStickerCount(int count) {
        stickerCount = count;
        countLabel = String.format(countFormat, count, maxStickers);
        countText.setText(countLabel);
    }

    /**
     * Layout constructor. It runs the same init and grid setup as the other constructor but does
     * not call StickerManager.init.
     */
    public FaceStickerNewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // in layout xml
        this.context = context;
        init(context);
        initStickerGrid();
        initChooserGrid();

    }

    /**
     * Listener for the done and cancel buttons; with none set, both buttons do nothing.
     */
    public void setOnStickerNewChooseListener(StickerChooseListener l) {
        this.listener = l;
    }

}

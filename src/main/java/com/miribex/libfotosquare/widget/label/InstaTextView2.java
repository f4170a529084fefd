/*
 * Hosts a text-sticker surface with overlay editors for text and labels, all inside one inflated
 * FrameLayout container. Both constructors call createSurface(), which inflates the container and
 * finds the sticker view. Editors are created into that container only when needed and removed
 * after each edit or close. New text goes through editNewText() or showEditText(), which post
 * their show and load steps to a handler and set pendingShow. commitTextEdit() reads pendingShow
 * to either add the drawer as a sticker or just re-show the surface, while registered callbacks
 * get onEditStart and onEditEnd around edits.
 */
package com.miribex.libfotosquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libfotosquare.R;

import java.util.List;

import org.obvivex.instatextview.labelview.EditLabelView;
import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.systext.draw.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/**
 * Every editor method uses container, so createSurface() must have run first; both constructors
 * ensure this before any other call.
 */
public class InstaTextView2 extends InstaTextView {

    protected ShowTextStickerView showTextStickerView;
    protected EditLabelView editLabelView;
    protected ListLabelView listLabelView;
    /**
     * Null whenever no text editor is attached; lazy creation and the posted runnables both test
     * for that null state.
     */
    private EditTextView editTextView;
    private FrameLayout container;
    /**
     * Static, so one list is shared by every instance. It is separate from the list that addText()
     * and addDefaultText() read through InstaTextView.getTfList().
     */
    private static List<Typeface> typefaceList;

    private FinishEditTextCall finishEditTextCall;
    private FinishEditLabelCall finishEditLabelCall;
    private View.OnClickListener addTextListener;
    /**
     * True after a new-text edit starts; false once an existing-text edit's posted load has run.
     */
    private boolean pendingShow = false;
    private InstaTextView.OnDoubleClickListener onDoubleClickListener;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * view; runnables posted to it run in posting order.
     */
    protected Handler handler = new Handler();

    public InstaTextView2(Context context) {
        super(context);
        createSurface();

    }

    /**
     * Builds a default drawer with the base class's first typeface, colour index 0 and size 33;
     * that list must hold at least one typeface, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void addText(String text) {
        TextDrawer td = new TextDrawer(getContext(), "");
        td.setTypeface(InstaTextView.getTfList().get(0));
        td.setColorIndex(0);
        td.setTextSize(33);
        editNewText(td, text);
    }

    @Override
    protected void editNewText(final TextDrawer td, final String text) {
        // An existing editor is reused, and text reaches only a newly created editor.
        if (editTextView == null) {
            createEditText(text);
        }
        // Both runnables run on a later pass of the message loop, after this method returns: the
        // first swaps the surface for the editor, the second fires onEditStart and loads the
        // drawer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time because removeEditTextView() may have removed and nulled
                // the editor before this runs.
                if (editTextView != null) {
                    try {
                        showTextStickerView.setSurfaceVisibility(View.INVISIBLE);
                        editTextView.setVisibility(VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (editTextView != null) {
                    try {
                        if (finishEditTextCall != null) {
                            finishEditTextCall.onEditStart();
                        }
                        editTextView.editText(td);
                    } catch (Exception e) {
                    }

                }
            }
        });
        // Set right away, before either posted runnable runs. commitTextEdit() reads it to choose
        // addText(td) over showSurface(), and editExistingText() clears it.
        pendingShow = true;
    }

    @Override
    public boolean closeEditors() {
        boolean isShow = false;
        // Hides whichever overlays are visible. removeEditTextView() and removeLabelViews() below
        // then always remove all of them anyway.
        if (listLabelView != null && listLabelView.getVisibility() == View.VISIBLE) {
            listLabelView.setVisibility(INVISIBLE);
            isShow = true;
        }
        if (editLabelView != null && editLabelView.getVisibility() == View.VISIBLE) {
            editLabelView.setVisibility(INVISIBLE);
            isShow = true;
        }

        if (editTextView != null && editTextView.getVisibility() == View.VISIBLE) {
            editTextView.setVisibility(INVISIBLE);

            isShow = true;
        }
        // Runs whether or not anything was visible, so the next edit builds fresh editor views.
        removeEditTextView();
        removeLabelViews();

        if (isShow && showTextStickerView != null) {
            showTextStickerView.setSurfaceVisibility(View.VISIBLE);

        }
        return isShow;
    }

    @Override
    public void finishLabelEdit() {
        if (finishEditLabelCall != null) {
            finishEditLabelCall.onEditEnd();
        }
    }

    @Override
    public void finishTextEdit() {
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditEnd();
        }
    }

    @Override
    public void cancelTextEdit() {
        // Assumes the editor exists; it is null after removeEditTextView() or before
        // createEditText().
        editTextView.setVisibility(INVISIBLE);
        showTextStickerView.showSurface();
        removeEditTextView();
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditEnd();
        }
    }

    @Override
    public void createEditText(String text) {
        // Added after the sticker view, so it draws above it, and MATCH_PARENT makes it cover the
        // whole container.
        editTextView = new EditTextView(getContext(), text);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        editTextView.setLayoutParams(params);
        container.addView(editTextView);
        editTextView.setInstaTextView(this);
    }

    @Override
    public void createLabelViews() {
        // Wires the two label views to each other and to the sticker view; the list view starts
        // invisible, and the edit view keeps its default visibility.
        editLabelView = new EditLabelView(getContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        editLabelView.setLayoutParams(params);
        container.addView(editLabelView);
        editLabelView.setInstaTextView(this);
        editLabelView.setSurfaceView(showTextStickerView);

        listLabelView = createListLabelView();
        FrameLayout.LayoutParams params2 =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        listLabelView.setLayoutParams(params2);
        container.addView(listLabelView);
        listLabelView.setVisibility(INVISIBLE);
        listLabelView.setInstaTextView(this);
        listLabelView.setEditLabelView(editLabelView);
        editLabelView.setListLabelView(listLabelView);
        listLabelView.setShowTextStickerView(showTextStickerView);
    }

    @Override
    public void editLabel(TextDrawer td) {
        // onEditStart fires before any label view exists; both views are rebuilt when either field
        // is null.
        if (finishEditLabelCall != null) {
            finishEditLabelCall.onEditStart();
        }
        if (listLabelView == null || editLabelView == null) {
            createLabelViews();
        }
        editLabelView.open(td);
        editLabelView.setAddFlag(false);

    }

    @Override
    public void editExistingText(final TextDrawer td, String text) {

        if (finishEditTextCall != null) {
            finishEditTextCall.onEditStart();
        }

        if (editTextView == null) {
            createEditText(text);
        }
        // Shown at once, unlike editNewText(). Only the drawer load is deferred.
        editTextView.setVisibility(VISIBLE);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editTextView != null) {
                    editTextView.editText(td);
                }
                // Marks this as an edit of existing text, so commitTextEdit() takes the showSurface() branch.
                pendingShow = false;
            }
        });
    }

    @Override
    public void commitTextEdit(final TextDrawer td) {
        // Same precondition as cancelTextEdit(): the editor must exist.
        editTextView.setVisibility(INVISIBLE);
        if (pendingShow) {
            showTextStickerView.addText(td);
        } else {
            showTextStickerView.showSurface();
        }
        removeEditTextView();
    }

    @Override
    public void createSurface() {
        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root layout attributes are not applied; addView
        // below attaches it with this view's default parameters.
        container = (FrameLayout) inflater.inflate(R.layout.e, null);
        showTextStickerView =
                (ShowTextStickerView) container.findViewById(R.id.E0);
        showTextStickerView.setInstaTextView(this);
        addView(container);
    }

    @Override
    public void removeEditTextView() {
        if (editTextView != null) {
            container.removeView(editTextView);
            editTextView = null;
        }
    }

    @Override
    public void removeLabelViews() {

        // Each label view's own children are cleared before it is detached from the container.
        if (editLabelView != null) {
            editLabelView.removeAllViews();
            container.removeView(editLabelView);
            editLabelView = null;
        }
        if (listLabelView != null) {
            listLabelView.removeAllViews();
            container.removeView(listLabelView);
            listLabelView = null;
        }

    }

    /**
     * Same drawer setup as addText(), but the editor is built without initial text.
     */
    public void addDefaultText() {
        TextDrawer td = new TextDrawer(getContext(), "");
        td.setTypeface(InstaTextView.getTfList().get(0));
        td.setColorIndex(0);
        td.setTextSize(33);
        showEditText(td);
    }

    /**
     * Same two posted steps and pendingShow flag as editNewText(), but a missing editor is built
     * with the no-text constructor.
     */
    protected void showEditText(final TextDrawer td) {
        if (editTextView == null) {
            createEditText();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editTextView != null) {
                    try {
                        showTextStickerView.setSurfaceVisibility(View.INVISIBLE);
                        editTextView.setVisibility(VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (editTextView != null) {
                    try {
                        if (finishEditTextCall != null) {
                            finishEditTextCall.onEditStart();
                        }
                        editTextView.editText(td);
                    } catch (Exception e) {
                    }

                }
            }
        });
        pendingShow = true;
    }

    public void createEditText() {
        editTextView = new EditTextView(getContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        editTextView.setLayoutParams(params);
        container.addView(editTextView);
        editTextView.setInstaTextView(this);
    }

    /**
     * Detaches every child of the container, the sticker view included, while showTextStickerView
     * still refers to it; its texts are then cleared on that detached view.
     */
    public void clearViews() {
        container.removeAllViews();
        if (showTextStickerView != null) {
            showTextStickerView.clearTexts();
        }
    }

    public InstaTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSurface();
    }

    /**
     * Static, so it hides rather than overrides the base method; calls written as
     * InstaTextView.getTfList() in this class still reach the base list.
     */
    public static List<Typeface> getTfList() {
        return typefaceList;
    }

    /**
     * Replaces the list for every instance at once.
     */
    public static void setTfList(List<Typeface> typefaceList) {
        InstaTextView2.typefaceList = typefaceList;
    }

    @Override
    public View.OnClickListener getAddTextListener() {
        return addTextListener;
    }

    @Override
    public Bitmap getResultBitmap() {
        // The sticker view renders the result; editor overlays are not part of it.
        return showTextStickerView.getResultBitmap();
    }

    @Override
    public ShowTextStickerView getShowTextView() {
        return showTextStickerView;
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    public void setFinishEditLabelCall(FinishEditLabelCall finishEditLabelCall) {
        this.finishEditLabelCall = finishEditLabelCall;
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    @Override
    public void setOnDoubleClickListener(InstaTextView.OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public void setShowSize(RectF uiRect) {
        showTextStickerView.setShowSize(uiRect);
    }

    @Override
    public void setTextRect(RectF showSize) {
        showTextStickerView.setTextRect(showSize);
    }

    /**
     * onEditStart comes from editNewText() and showEditText() inside a posted runnable, and from
     * editExistingText() synchronously; onEditEnd comes from finishTextEdit() and
     * cancelTextEdit().
     */
    public interface FinishEditTextCall {
        void onEditStart();

        void onEditEnd();
    }

    /**
     * onEditStart comes from editLabel() and onEditEnd from finishLabelEdit(); closeEditors()
     * removes label views without notifying either.
     */
    public interface FinishEditLabelCall {
        void onEditStart();

        void onEditEnd();
    }
}

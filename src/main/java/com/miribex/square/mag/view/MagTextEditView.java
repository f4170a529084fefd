/*
 * A text-editing panel with an EditText, a confirm button, a keyboard/font toggle button and a
 * font list. setEditView links an EditTextView and takes over its length limit and typeface.
 * setMagText then loads text and raises the keyboard. Confirm pushes the typed text and the chosen
 * typeface back to the linked view and notifies the TextEditListener. A global layout listener
 * measures the soft keyboard and sizes a spacer to match.
 */
package com.miribex.square.mag.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import util.DensityUtil;

import com.miribex.square.R;

import font.FontAdapter;

public class MagTextEditView extends FrameLayout {

	private LinearLayout bottomLayout;
	private EditText editText;
	private Button confirmButton;
	private Button fontButton;
	private ListView fontList;
	private FontAdapter fontAdapter;
	private EditTextView editTextView;
	private String magText;
	/**
	 * Pending typeface: font-list taps preview it in editText at once, but it reaches the
	 * EditTextView only on confirm.
	 */
	private Typeface typeface = Typeface.DEFAULT;
	private Context context;
	public MagTextEditView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	InputMethodManager inputMethodManager;
	private FrameLayout spaceLayout;
	private boolean keyboardShown = false;
	/**
	 * Never reset when the keyboard hides, so the spacer keeps the last measured keyboard height.
	 */
	private int keyboardHeight = 0;

	public void hideKeyboard() {
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.i,
				this, true);
		bottomLayout = (LinearLayout) findViewById(R.id.A);
		editText = (EditText) findViewById(R.id.s);
		inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		spaceLayout = (FrameLayout) findViewById(R.id.e);
		confirmButton = (Button) findViewById(R.id.y);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setEditView must have run before this tap, since editTextView is dereferenced.
				// The keyboard is hidden first, then the text is written through to the puzzle
				// piece, then the listener is told.
				editText.clearFocus();
				if (inputMethodManager != null && inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				}
				editTextView.setTextString(editText.getText().toString());
				editTextView.setTypeface(typeface);
				editTextView.invalidate();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		fontButton = (Button) findViewById(R.id.d);
		fontButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is chosen from the input state before the toggle below changes it.
				if (inputMethodManager.isActive()){
					fontButton.setText("keyboard");
				}else{
					fontButton.setText("font");
				}
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		fontList = (ListView) findViewById(R.id.h);
		fontAdapter = new FontAdapter(context);
		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeface = fontAdapter.getItem(position);
				editText.setTypeface(typeface);
			}
		});
		final ViewTreeObserver observer = getViewTreeObserver();
		// Inside initView, this local listener shadows the TextEditListener field of the same
		// name.
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				((Activity) getContext()).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(r);
				// Example: screen height 1920 and visible bottom 1000 give a difference of 920,
				// which is above 384, so the spacer becomes 920 tall. A bottom of 1900 gives 20,
				// so the panel counts as hidden. The context must be an Activity and the spacer's
				// params LinearLayout params, or the casts throw.
				int heightDiff = DensityUtil.getScreenHeight(context) - r.bottom;
				// a difference above a fifth of the screen height means the soft keyboard is shown
				if (Math.abs(heightDiff) > DensityUtil.getScreenHeight(context) / 5) {
					keyboardHeight = heightDiff;
					keyboardShown = true;
				} else {
					keyboardShown = false;
				}
				ViewGroup.LayoutParams params = spaceLayout.getLayoutParams();
				LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) params);
				layoutParams.height = keyboardHeight;
				spaceLayout.setLayoutParams(layoutParams);
			}
		};
		observer.addOnGlobalLayoutListener(listener);

	}

	/**
	 * Call before setMagText, so the loaded text uses the linked view's typeface.
	 */
	public void setEditView(EditTextView editTextView) {

		this.editTextView = editTextView;
		setMaxLength(editTextView.getTextMaxLength());
		typeface = editTextView.getTypeface();
	}

	public void setMagText(String magText) {
		this.magText = magText;
		editText.setText(magText);
		editText.setTypeface(typeface);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Hiding before showing makes the keyboard come up for editText after it takes focus.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		inputMethodManager.showSoftInput(editText, 0);
		invalidate();
	}

	/**
	 * Returns the last text given to setMagText, not edits typed since.
	 */
	public String getMagText() {
		return this.magText;
	}

	/**
	 * Replaces all filters on editText; with 10, typing or pasting is cut off after 10 characters.
	 */
	public void setMaxLength(int length){
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length)});
	}

	/** Called when the panel leaves the screen: the keyboard goes with it. */
	public void release() {
		hideKeyboard();
	}

	public interface TextEditListener {
		void onConfirm();
	}

	private TextEditListener listener;

	public void setOnMagTextListener(TextEditListener listener) {
		this.listener = listener;
	}
}

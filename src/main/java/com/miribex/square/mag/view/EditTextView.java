/*
 * Renders the editable text of one TextPuzzlePiece. The piece holds the text and its style, and a
 * TextContentView child draws it. setTextPuzzlePiece copies size, color, locale-formatted content,
 * font, stroke, alignment and shadow from the piece into the content view. setTextString,
 * getTextMaxLength and getTextString all read or write the piece. setTextRect passes the bounds to
 * both inner views and starts a fade on the background view.
 */
package com.miribex.square.mag.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import format.DateFormatter;

import puzzle.TextPuzzlePiece;

import java.util.Locale;

public class EditTextView extends FrameLayout {
	Rect viewRect;
	TextPuzzlePiece puzzlePiece = null;
	private Typeface typeface=Typeface.DEFAULT;
	Context context;
	TextContentView contentView;
	TextBgView bgView;
	public EditTextView(Context context) {
		super(context);
		this.context = context;
		bgView=new TextBgView(context);
		contentView=new TextContentView(context);
		addView(contentView);
	}
	public void setTextRect(Rect rect){
		viewRect=rect;
		contentView.setViewRect(rect);
		bgView.setViewRect(rect);
		// The background alpha drops from 0.5 to 0 over 1000 ms after a 200 ms delay and plays
		// once.
		ObjectAnimator animator = ObjectAnimator.ofFloat(bgView,"alpha",0.5f, 0);  
		animator.setDuration(1000);  
		animator.setRepeatCount(0);//动画的重复次数  
		animator.setStartDelay(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());  
		animator.start(); 		
	}
	/**
	 * setTextPuzzlePiece must be called first, or puzzlePiece is null. This keeps the piece and
	 * the view showing the same text.
	 */
	public void setTextString(String text){
		puzzlePiece.setText(text);
		contentView.setTextString(text);
	}
	public void setTextPuzzlePiece(TextPuzzlePiece piece) {
		this.puzzlePiece = piece;
		// The drawn size is the base size times the scale, for example 20 * 1.5 = 30.
		contentView.setTextSize(puzzlePiece.getTextSize()*puzzlePiece.getTextScale());
		contentView.setTextColor(puzzlePiece.getTextColor());
		String languageDesc = puzzlePiece.getLanguage();
		String rule=puzzlePiece.getFormatRule();
		Locale locale = Locale.getDefault();
		// Only these three codes pick a locale. Any other code keeps the device default, and a
		// null language throws on equals.
		if (languageDesc.equals("en_US")) {
			locale = Locale.US;
		} else if (languageDesc.equals("cn_CN")) {
			locale = Locale.CHINA;
		} else if (languageDesc.equals("cn_TW")) {
			locale = Locale.TAIWAN;
		}
		contentView.setTextMaxLength(puzzlePiece.getMaxLength());

		String content = puzzlePiece.getText();

		// Type 1 replaces the text with the current date formatted by the rule and locale, and
		// writes it back to the piece so getTextString returns it. Type 2 leaves the content
		// view's text as it was. Any other type shows the stored text.
		if (puzzlePiece.getTextType() == 1) {
			content = DateFormatter.format(rule, locale);
			puzzlePiece.setText(content);
			contentView.setTextString(content);
		} else if (puzzlePiece.getTextType() == 2) {
		} else {
			contentView.setTextString(content);
		}
	    
		 // 构造字体
	    String fontName =puzzlePiece.getFontName();
		
	    // Only the available-font branch calls setTypeface and updates the typeface field. The
	    // other branches change only the content view, so getTypeface may still return an earlier
	    // typeface.
	    if (fontName.equals("default")) {  // 系统自带
	    	contentView.setTypeface(Typeface.DEFAULT); // 字体
	    } else { // 扩展

			String fontType = puzzlePiece.getFontType();
			String folderName = puzzlePiece.getFontFolder();
			// The file name joins fontName and fontType, for example "Serif" + ".ttf" gives
			// "Serif.ttf". A missing font is requested and the default is shown meanwhile.
			if (font.FontManager.isFontAvailable(context, fontName + fontType, folderName)) {
				Typeface fontTypeface = font.FontManager.loadTypeface(context, fontName + fontType, folderName);
				contentView.setTypeface(fontTypeface); // 字体
				setTypeface(fontTypeface);
			} else {
				new font.FontManager().requestFont(context, fontName, null);
				contentView.setTypeface(Typeface.DEFAULT); // 字体
			}
	    }
		contentView.setStrokeWidth(puzzlePiece.getStrokeWidth());
		contentView.setAlign(puzzlePiece.getAlign());
		contentView.setIsShadow(puzzlePiece.isShadow());
		contentView.setShadowRadius(puzzlePiece.getShadowRadius());
		contentView.setShadowOffset( puzzlePiece.getShadowOffsetX(), puzzlePiece.getShadowOffsetY());
		contentView.setShadowColor(puzzlePiece.getShadowColor());
		}
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		contentView.setTypeface(typeface);
	}
	public Bitmap getTextBitmap(float scale){
		return contentView.getTextBitmap(scale);
	}
	public int getTextMaxLength(){
		return puzzlePiece.getMaxLength();
	}
	public String getTextString(){
		return puzzlePiece.getText();
	}
	public Typeface getTypeface() {
		return typeface;
	}
}

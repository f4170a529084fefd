/*
 * Extends a masked, touch-driven image view with per-slot collage state: whether an image is
 * loaded, a sample-bitmap flag, mirror flags, rotation, filter index and progress, and adjustment
 * parameters. Callers store and read this state through the getters and setters. The view itself
 * uses only hasImage, in onTouchEvent, to decide whether touches go to the base class or become a
 * request to fill the empty slot. reset clears the base view and this state, except the two filter
 * fields.
 */
package com.miribex.libfotosquare.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import adjust.AdjustParams;

import org.obvivex.syscollage.LibMaskImageViewTouch;

public class CollageLibMaskImageViewTouch extends LibMaskImageViewTouch{
	private boolean hasImage = false;
	private boolean sampleBitmapFlag = false;

	private boolean hMirrorIsCorrect = true;
	private boolean vMirrorIsCorrect = true;
	private float curRotation = 0;

	private int filterTypeIndex = 0;
	/**
	 * Defaults to 100 and keeps its value until a caller sets another, because reset leaves it
	 * alone.
	 */
	private int filterTypeProgress = 100;

	private AdjustParams adjustParams = new AdjustParams();

	public CollageLibMaskImageViewTouch(Context context) {
		super(context);
	}
	
	@Override
	public void reset(){
		super.reset();
		// Set to null instead of replaced, so getmAdjustParams builds a fresh instance the next
		// time it is asked.
		adjustParams = null;
		hasImage = false;
		sampleBitmapFlag = false;
		hMirrorIsCorrect = true;
		vMirrorIsCorrect = true;
		curRotation = 0;
	}

	/**
	 * Recreates the parameters lazily after reset, so callers never receive null.
	 */
	public AdjustParams getmAdjustParams() {
		if (adjustParams == null){
			adjustParams = new AdjustParams();
		}
		return adjustParams;
	}

	public CollageLibMaskImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getCurRotation() {
		return curRotation;
	}

	public int getFilterTypeIndex() {
		return filterTypeIndex;
	}

	public int getFilterTypeProgress() {
		return filterTypeProgress;
	}

	public boolean isHMirrorIsCorrect() {
		return hMirrorIsCorrect;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public boolean isSampleBitmapFlag() {
		return sampleBitmapFlag;
	}

	public boolean isVMirrorIsCorrect() {
		return vMirrorIsCorrect;
	}
	


	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setCurRotation(float curRotation) {
		this.curRotation = curRotation;
	}
	
	public void setFilterTypeIndex(int index) {
		this.filterTypeIndex = index;
	}

	public void setFilterTypeProgress(int filterTypeProgress) {
		this.filterTypeProgress = filterTypeProgress;
	}

	public void setHMirrorIsCorrect(boolean mirrorIsCorrect) {
		hMirrorIsCorrect = mirrorIsCorrect;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public void setVMirrorIsCorrect(boolean mirrorIsCorrect) {
		vMirrorIsCorrect = mirrorIsCorrect;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("SquareMaker", "onTouchEvent");
		// While no image is loaded, every event is consumed so the base view does no pan or zoom,
		// and only ACTION_UP fires the callback, once per gesture, passing this view's getIndex
		// value.
		if(!hasImage){
			// Without an image, a tap asks the listener to add a bitmap to this slot.
			int action = event.getAction();
			// Masking removes the pointer-index bits, so the switch compares only the action type.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				if(requestAddBitmapListener!=null){
					requestAddBitmapListener.onAddBitmap(getIndex());
				}
				break;
			}
			return true;
		}
		// Once an image is loaded, gestures go to the base view's touch handling.
		return super.onTouchEvent(event);
	}
	
	public void setRequestAddBitmapListener(RequestAddBitmapListener listener){
		this.requestAddBitmapListener = listener;
	}
	
	/**
	 * Optional. When it is null, taps on an empty slot are still consumed but do nothing.
	 */
	private RequestAddBitmapListener requestAddBitmapListener;
	
	public void setSampleBitmapFlag(boolean sampleBitmapFlag) {
		this.sampleBitmapFlag = sampleBitmapFlag;
	}
	
	public interface RequestAddBitmapListener{
		public void onAddBitmap(int index);
	}
}

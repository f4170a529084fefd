/*
 * Runs a full-screen screen without a title bar, whose list is filled by a MaterialLoader. Tapping
 * an item hands its MagRes and the incoming item type to ThemeActivity. The back button and the
 * back key either close the screen or, if an overlay is showing, only hide it. onCreate logs an
 * item event, builds the loader and wires its click listener; onDestroy releases the same loader,
 * and onResume swaps the shared reward ad objects for new ones.
 */
package com.miribex.fotocollage.mag.material.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.mag.theme.ThemeActivity;
import com.miribex.square.mag.res.mag.MagRes;

import app.rate.RatePrompter;

import ads2.RewardAdManager;

import app.ads3.AdWaterfall;

import analytics.EventLogger;

import tracking.JsonEventLogger;

import material.MaterialLoader;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.json.JSONException;
import org.json.JSONObject;

public class MagMaterialLib extends FragmentActivityTemplate{

	/**
	 * onCreate replaces this with the sItemType extra, which is null when the starting intent has
	 * none; that value is passed on unchanged to the logger and to ThemeActivity.
	 */
	String itemType="";
	/**
	 * Static, so it outlives this instance and is shared by all instances; this class only ever
	 * sets it to true.
	 */
	public static boolean exitRequested = false;
	private MaterialLoader materialLoader;
	private void onBackClick(View v) {                         		
      	EventLogger.logEventWithParam("maglist_return","","");
  		closeActivity();
      }
	/**
	 * A null res does nothing, so no intent is started and no click event is logged.
	 */
	private void openThemeActivity(MagRes res) {
		if (res != null) {
			{
				Intent intent = new Intent(this, ThemeActivity.class);
				intent.putExtra("magres",res);
				intent.putExtra("sItemType",itemType);
				// If a ThemeActivity is already in the task, CLEAR_TOP closes every activity above
				// it rather than stacking the new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
				startActivity(intent);
			}
			EventLogger.logEventWithParam("maglist","click",res.getName());
		}	 
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView, because requesting the no-title
		// feature fails once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    this.setContentView(R.layout.mag_materiallib_main);
		itemType=this.getIntent().getStringExtra("sItemType");

		// A JSONException only prints a stack trace; the screen carries on loading without the
		// event.
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "action_Type","aiEffectList");

			JsonEventLogger.logItemEvent(this,itemType,jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}



        materialLoader=new MaterialLoader(this,false);
        // The loader receives the saved state before the click listener is attached.
        materialLoader.init(savedInstanceState);
        materialLoader.setOnMaterialClickListener(new MaterialLoader.OnMaterialClickListener() {

			@Override
			public void onMaterialClick(MagRes res) {
			   openThemeActivity(res);
			}
        });
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackClick(v));
        new RatePrompter(true).checkAndShow(this);
	}

	@Override
	protected void onDestroy() {
		// materialLoader is always assigned in onCreate, so it is not null here. It is released
		// before the activity's own teardown.
		materialLoader.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys (volume and the like) keep their usual handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// While any of the three overlays is visible, back hides all of them and sets
		// exitRequested instead of closing the screen.
		if(findViewById(R.id.re_hastouping).getVisibility() == View.VISIBLE
				||findViewById(R.id.re_noad).getVisibility() == View.VISIBLE
				||findViewById(R.id.re_unlock_onekey).getVisibility() == View.VISIBLE	) {
			exitRequested = true;
			findViewById(R.id.re_hastouping).setVisibility(View.GONE);
			findViewById(R.id.re_noad).setVisibility(View.GONE);
			findViewById(R.id.re_unlock_onekey).setVisibility(View.GONE);
		}else{
			closeActivity();
		}
		// Returns true for back, so the key is always consumed here.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreate the reward ads so a fresh one is loaded when returning here
		if(FotoCollageApplication.rewardedInterstitialAd != null){
			Context mContext = FotoCollageApplication.rewardedInterstitialAd.getContext();
			FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad",mContext);
			FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
		}

		if(FotoCollageApplication.rewardAd != null){
			Context mContext = FotoCollageApplication.rewardAd.getContext();
			FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", mContext);
			FotoCollageApplication.rewardAd.loadNextAdapter();
		}
	}

	/**
	 * Single exit point for both the back button and the back key.
	 */
	protected void closeActivity(){
		 finish();
	}
}

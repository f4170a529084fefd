/*
 * Starts whichever class FotoCollageApplication.homeActivityClass holds when onCreate runs, then
 * finishes so Back from the home screen does not return here.
 */
package com.miribex.fotocollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miribex.fotocollage.application.FotoCollageApplication;

/** Launcher screen: opens the home screen that the Application chose, then closes. */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FotoCollageApplication.homeActivityClass));
        finish();
    }
}

/*
 * Minimal launcher screen: on creation it only inflates layout a and keeps no state of its own.
 */
package com.miribex.libadphotoselect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
    }
}

/*
 * testSaveBtn has an empty body, so calling it leaves the passed view unchanged.
 */
package com.miribex.face.squarephoto.libcollage.widget.savebtn;

import android.view.View;

/** Hook for trying save-button variants; the button stays as laid out. */
public class SaveBtnTest {
    public static void testSaveBtn(View saveButton) {
    }
}

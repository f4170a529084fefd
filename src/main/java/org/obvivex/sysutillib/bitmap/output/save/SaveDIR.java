package org.obvivex.sysutillib.bitmap.output.save;

/** The shared folder that a saved image goes to. */
public enum SaveDIR {
    /**
     * PICTURES is the only folder listed for saved images.
     */
    PICTURES
}

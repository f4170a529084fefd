package com.miribex.face.squarephoto.libcollage.view.template.frame.res;

import org.obvivex.sysresource.resource.WBImageRes;

/** A frame drawn around the whole collage. */
public class FrameBorderRes extends WBImageRes {
}

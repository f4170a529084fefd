package com.miribex.face.squarephoto.libcollage.view.template;

import org.obvivex.sysresource.resource.WBImageRes;

/** A template resource as the editor keeps it. */
public class TemplateRes extends WBImageRes {
}

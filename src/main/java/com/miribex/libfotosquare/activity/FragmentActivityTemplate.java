package com.miribex.libfotosquare.activity;

/**
 * The same base screen under the name this package's editors use.
 */
public class FragmentActivityTemplate extends org.obvivex.sysutillib.activity.FragmentActivityTemplate {
}

/*
 * Lists the filters the editors can choose, with NOFILTER meaning no change.
 */
package org.obvivex.instafilter.filter.gpu;

/** The filters that the editors offer. */
public enum GPUFilterType {
    NOFILTER, DAT_LANDIAO, ABAO, DAT_XIAOZHEN, DAT_WEIMEI, DAT_QINGXIN, DAT_FENNEN
}

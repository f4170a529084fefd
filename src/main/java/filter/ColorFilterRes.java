/*
 * Adds a filter type to an image resource; it is NOFILTER until set, so an untouched item reads as
 * no filter instead of null.
 */
package filter;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBImageRes;

/** A filter offered in a filter bar: its name, icon and the filter it applies. */
public class ColorFilterRes extends WBImageRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}

/*
 * Chains child filters in list order in two forms. The colour matrix concatenates each child's
 * applied matrix. The bitmap pipeline runs each child on the previous child's result.
 */
package gpufilter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after another, as one filter.
 */
public class FilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public FilterGroup(List<GPUImageFilter> filters) {
        // A null list becomes an empty one; a given list is kept as the same object, so later
        // changes to it show here.
        this.filters = filters == null ? new ArrayList<>() : filters;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        // postConcat puts each later matrix after the earlier ones, so the first filter's effect
        // comes first.
        for (GPUImageFilter f : filters) m.postConcat(f.getAppliedMatrix());
        return m;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = src;
        for (GPUImageFilter f : filters) {
            Bitmap next = f.apply(out);
            // Frees each intermediate bitmap once the next one exists, but never the caller's
            // source.
            if (out != src) out.recycle();
            out = next;
        }
        // With no filters, or when every child hands back the source itself, the base class apply
        // runs on the source.
        return out == src ? super.apply(src) : out;
    }
}

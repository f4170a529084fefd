/*
 * Builds, once at construction, one AdjustRes per GPUFilterType constant in declaration order,
 * each given the context, its constant as filter type and the constant's name; getCount and getRes
 * then serve that fixed array by index.
 */
package adapter;

import android.content.Context;

import filter.AdjustRes;
import resource.ResourceProvider;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

/**
 * One AdjustRes for each filter the editors offer, named after its type.
 */
public class FilterAdapter implements ResourceProvider {
    /**
     * Index i holds the entry for GPUFilterType.values()[i]; an index outside 0..getCount()-1
     * throws ArrayIndexOutOfBoundsException.
     */
    private final AdjustRes[] items;

    public FilterAdapter(Context context) {
        GPUFilterType[] types = GPUFilterType.values();
        items = new AdjustRes[types.length];
        for (int i = 0; i < types.length; i++) {
            items[i] = new AdjustRes();
            items[i].setContext(context);
            items[i].setName(types[i].name());
            items[i].setFilterType(types[i]);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public WBRes getRes(int index) {
        return items[index];
    }
}

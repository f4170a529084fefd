/*
 * One shared instance maps each media id to a positive count. A missing key means zero, so
 * isSelected is just count > 0; add and remove step the count by one.
 */
package org.obvivex.lib.sysphotoselector;

import java.util.HashMap;
import java.util.Map;

/**
 * How many times each photo (by media id) is in the current selection; the grid shows it.
 */
public class SelectionManager {

    private static final SelectionManager instance = new SelectionManager();

    private final Map<String, Integer> counts = new HashMap<>();

    public static SelectionManager getInstance() {
        return instance;
    }

    public boolean isSelected(String id) {
        return getSelectedCount(id) > 0;
    }

    public int getSelectedCount(String id) {
        Integer count = counts.get(id);
        return count == null ? 0 : count;
    }

    public void add(String id) {
        counts.put(id, getSelectedCount(id) + 1);
    }

    public void remove(String id) {
        // Example: after two adds an id counts 2. One remove leaves 1, a second drops the key
        // instead of storing 0, and a further remove finds 0 and changes nothing.
        int count = getSelectedCount(id) - 1;
        if (count > 0) {
            counts.put(id, count);
        } else {
            counts.remove(id);
        }
    }

    public void clear() {
        counts.clear();
    }
}

/*
 * Holds groups of ad units loaded through AdLevelConfig and picks one group at random, weighted by
 * group weight. pickRandom walks the first getGroupCount() groups. That count is set separately
 * from addGroup, so it must not exceed the number of groups added, or groups.get throws.
 */
package com.miribex.fotocollage.levelpart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdPool {
    /**
     * Within this class only weight and items are read. The enabled, id and priority values are
     * stored but not consulted by pickRandom.
     */
    public static class AdGroup {
        private List<AdUnit> items = new ArrayList<>();
        private boolean enabled;
        private int id;
        private int weight;
        private int priority;

        public void addItem(AdUnit unit) {
            items.add(unit);
        }

        public int getWeight() {
            return weight;
        }

        public List<AdUnit> getItems() {
            return items;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

    }

    public static class AdUnit {
        private int priority;
        private String unitId;
        private String name;
        private int weight;
        private boolean enabled;

        public String getName() {
            return name;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

    }

    private String name;
    private List<AdGroup> groups = new ArrayList<>();
    private int groupCount;

    public AdPool(String name) {
        this.name = name;
    }

    /**
     * Builds running weight totals, then returns the first group whose total exceeds a random
     * value. Example: weights 3, 1, 6 give totals 3, 4, 10; rand 0 to 2 picks the first group, 3
     * picks the second, and 4 to 9 picks the third. It returns null when the total is zero or
     * less, including when there are no groups. The result is the group's own item list.
     */
    public List<AdUnit> pickRandom() {
        List<Integer> totals = new ArrayList<>();
        int count = getGroupCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            AdGroup group = groups.get(i);
            total += group.getWeight();
            totals.add(total);
        }
        if (total <= 0) {
            return null;
        }
        Random random = new Random();
        int rand = random.nextInt(total);// [0 , total)

        for (int i = 0; i < totals.size(); i++) {
            if (rand < totals.get(i)) {
                return groups.get(i).getItems();
            }
        }

        // Never reached when total is positive, because the last running total equals total and
        // rand is always below total.
        return null;
    }

    public static AdPool loadPool(Context context, String name) {
        // Delegates building the pool to AdLevelConfig; loadRewardPool uses its reward variant.
        return AdLevelConfig.getAdGroupConfig(context,name);
    }

    public static AdPool loadRewardPool(Context context, String name) {
        return AdLevelConfig.getRewardAdGroupConfig(context,name);
    }

    public void addGroup(AdGroup adGroup) {
        groups.add(adGroup);
    }

    public int getGroupCount() {
        return groupCount;
    }

    /**
     * Does not check against the number of groups added.
     */
    public void setGroupCount(int count) {
        this.groupCount = count;
    }
}

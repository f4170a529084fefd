package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled;
        public static final int fastScrollHorizontalThumbDrawable;
        public static final int fastScrollHorizontalTrackDrawable;
        public static final int fastScrollVerticalThumbDrawable;
        public static final int fastScrollVerticalTrackDrawable;
        public static final int layoutManager;
        public static final int recyclerViewStyle;
        public static final int reverseLayout;
        public static final int spanCount;
        public static final int stackFromEnd;

        static {
            layoutManager = 0x7f040280;
            spanCount = 0x7f04040d;
            reverseLayout = 0x7f0403c8;
            stackFromEnd = 0x7f040418;
            recyclerViewStyle = 0x7f0403c0;
            fastScrollEnabled = 0x7f0401e0;
            fastScrollVerticalThumbDrawable = 0x7f0401e3;
            fastScrollVerticalTrackDrawable = 0x7f0401e4;
            fastScrollHorizontalThumbDrawable = 0x7f0401e1;
            fastScrollHorizontalTrackDrawable = 0x7f0401e2;
        }

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness;
        public static final int fastscroll_margin;
        public static final int fastscroll_minimum_range;
        public static final int item_touch_helper_max_drag_scroll_per_frame;
        public static final int item_touch_helper_swipe_escape_max_velocity;
        public static final int item_touch_helper_swipe_escape_velocity;

        static {
            fastscroll_default_thickness = 0x7f0700f2;
            fastscroll_margin = 0x7f0700f3;
            fastscroll_minimum_range = 0x7f0700f4;
            item_touch_helper_max_drag_scroll_per_frame = 0x7f070130;
            item_touch_helper_swipe_escape_max_velocity = 0x7f070131;
            item_touch_helper_swipe_escape_velocity = 0x7f070132;
        }

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation;

        static {
            item_touch_helper_previous_elevation = 0x7f0a0360;
        }

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_clipToPadding;
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;

        static {
            RecyclerView_android_orientation = 0;
            RecyclerView_android_clipToPadding = 1;
            RecyclerView_android_descendantFocusability = 2;
            RecyclerView_fastScrollEnabled = 3;
            RecyclerView_fastScrollHorizontalThumbDrawable = 4;
            RecyclerView_fastScrollHorizontalTrackDrawable = 5;
            RecyclerView_fastScrollVerticalThumbDrawable = 6;
            RecyclerView_fastScrollVerticalTrackDrawable = 7;
            RecyclerView_layoutManager = 8;
            RecyclerView_reverseLayout = 9;
            RecyclerView_spanCount = 10;
            RecyclerView_stackFromEnd = 11;
            RecyclerView = new int[]{16842948, 16842987, 16842993, 0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f040280, 0x7f0403c8, 0x7f04040d, 0x7f040418};
        }

        private styleable() {
        }
    }

}

package app.rate;

public class ClickDebouncer {

    /**
     * 20 * 40 = 800 ms. The state is static, so all dialogs share one window.
     */
    private static final long CLICK_TIME_WINDOW = 20 * 40L;
    private static long lastClickTime;
    private static int lastClickId;

    // A click passes unless it repeats the last view id within the time window.
    public static boolean shouldHandleClick(int resId) {
        final long currentTime = System.currentTimeMillis();
        final boolean isValidClick = (resId != lastClickId || currentTime - lastClickTime > CLICK_TIME_WINDOW);
        // A click on a different id always passes and restarts the window for that id.
        lastClickId = resId;
        lastClickTime = currentTime;
        return isValidClick;
    }
}

/*
 * Exercises the rate prompt on a host activity whose content is the rate_panels layout. A like
 * panel leads to a star panel or a feedback panel, and an answer ends in a store or mail intent
 * plus a rated flag in PrefsStore. setUp resets the remote-config showtime and the static
 * share-page counter, and registers activities for market and mailto intents so that the started
 * intents resolve. Each visit runs checkAndShow after init and an idle looper.
 */
package app.rate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    private Activity host;

    @Before
    public void setUp() {
        // With an empty showtime, the first visit shows the like panel, as the first test expects.
        remoteConfig("");
        // sharepageCount is static and would otherwise carry visits over from an earlier test.
        RatePrompter.sharepageCount = 0;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.rate_panels);
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        handle(pm, new ComponentName("store.app", "Store"), Intent.ACTION_VIEW, "market");
        handle(pm, new ComponentName("mail.app", "Compose"), Intent.ACTION_SENDTO, "mailto");
    }

    /**
     * Registers the component as an activity answering this action with this data scheme in the
     * default category, which an implicit activity start needs in order to match.
     */
    private static void handle(ShadowPackageManager pm, ComponentName app, String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    /**
     * Sets rate_sharepage_showtime as the only remote-config default these tests vary.
     */
    private static void remoteConfig(String sharepageShowtime) {
        Map<String, Object> values = new HashMap<>();
        values.put("rate_sharepage_showtime", sharepageShowtime);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    /** The app's start, then one visit of the share page. */
    private void startAndVisit() {
        RatePrompter.init(host);
        shadowOf(getMainLooper()).idle();
        visit();
    }

    private void visit() {
        new RatePrompter(false).checkAndShow(host);
    }

    private int visibility(int id) {
        return host.findViewById(id).getVisibility();
    }

    /**
     * Polls for up to 60 rounds of 50 ms, about three seconds, idling the main looper each round,
     * because the store intent may only start after posted work runs; null means none came.
     */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loveThenFiveStarsOpensTheStoreAndMarksRated() throws Exception {
        startAndVisit();
        assertEquals(View.VISIBLE, visibility(R.id.layout_like));

        host.findViewById(R.id.dialog_like_love).performClick();
        assertEquals(View.GONE, visibility(R.id.layout_like));
        assertEquals(View.VISIBLE, visibility(R.id.layout_rate));

        // Five stars start the market intent for this package, close the star panel and store 1
        // under is_already_rate.
        host.findViewById(R.id.dialog_rate_star_5).performClick();
        Intent store = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        assertEquals(View.GONE, visibility(R.id.layout_rate));
        assertEquals("1", PrefsStore.getString(host, "sp_rate_prefs", "is_already_rate"));
    }

    @Test
    public void noWaySendsTheTickedReasonsByMail() {
        startAndVisit();
        // No way opens the feedback panel instead of the star panel.
        host.findViewById(R.id.dialog_like_noway).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.layout_feedback));

        host.findViewById(R.id.feedback_check_2).performClick();
        ((EditText) host.findViewById(R.id.feedback_text)).setText("Slow export");
        host.findViewById(R.id.feedback_submit).performClick();

        // The mail intent starts directly on submit, so no polling is needed here.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Uri.decode undoes the percent-encoding so that the ticked reason's text and the typed
        // text can be matched as plain strings.
        String data = Uri.decode(mail.getDataString());
        assertTrue(data, data.startsWith("mailto:feedback@mail.example?subject="));
        assertTrue(data, data.contains(((CheckBox) host.findViewById(R.id.feedback_check_2)).getText()));
        assertTrue(data, data.contains("Slow export"));
        assertEquals(View.GONE, visibility(R.id.layout_feedback));
        assertEquals("1", PrefsStore.getString(host, "sp_rate_prefs", "is_already_rate"));
    }

    @Test
    public void aRatedUserIsNotAsked() {
        // A rated flag set beforehand keeps the like panel hidden.
        RatePrompter.markAlreadyRated(host);
        startAndVisit();
        assertEquals(View.GONE, visibility(R.id.layout_like));
    }

    @Test
    public void panelsMissingFromTheLayoutAreSkipped() {
        // A bare activity has none of the panel views, and each dialog's show must then do
        // nothing; the test passes if no exception escapes.
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        new RateLikeDialog(bare).show(bare);
        new RateStarDialog(bare).show(bare);
        new RateFeedbackDialog(bare).show(bare);
    }

    @Test
    public void showtimeAndIntervalSkipVisits() {
        // With showtime 2, the first visit is skipped and the second shows the panel.
        remoteConfig("2");
        startAndVisit();
        assertEquals(View.GONE, visibility(R.id.layout_like));
        visit();
        assertEquals(View.VISIBLE, visibility(R.id.layout_like));

        // Hiding the panel by hand stands in for dismissing it; the next visit leaves it hidden,
        // and show_interval_times reads 1.
        host.findViewById(R.id.layout_like).setVisibility(View.GONE);
        visit();
        assertEquals(View.GONE, visibility(R.id.layout_like));
        assertEquals("1", PrefsStore.getString(host, "sp_rate_prefs", "show_interval_times"));
    }
}

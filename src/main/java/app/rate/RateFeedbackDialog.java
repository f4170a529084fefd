/*
 * showPanel logs "advice_show", lets the base show the panel, then prepare binds the feedback
 * layout's checkboxes, text field and buttons. Ticking a reason stores its text in host under the
 * slot number in the box's tag; submit adds the text field's entry and calls host.sendFeedback,
 * while later calls host.dismissFeedback. Both buttons go through ClickDebouncer, and host,
 * activity and logVariantEvent come from RateDialogBase.
 */
package app.rate;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import analytics.EventLogger;

import com.miribex.fotocollage.R;

/**
 * Feedback panel with five reason checkboxes and a free-text field. Answers go to host, which must
 * be set before any click.
 */
public class RateFeedbackDialog extends RateDialogBase implements FeedbackRateView {


    public RateFeedbackDialog(Activity activity) {
        super(activity);
    }

    private void onSubmitClick(View v) {
        // Debounced by view id, so repeated taps don't submit twice.
        if(ClickDebouncer.shouldHandleClick(R.id.feedback_submit))
            rateSubmit();
    }

    /**
     * Debounced by the later button's own id, separately from submit.
     */
    private void onLaterClick(View v) {
        if(ClickDebouncer.shouldHandleClick(R.id.feedback_later))
            rateLater();
    }

    /**
     * Each checkbox tag must hold an integer string naming its advice slot, or
     * NumberFormatException is thrown. Unchecking clears that slot.
     */
    private void onReasonChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            host.setAdvice(Integer.parseInt(buttonView.getTag().toString()), buttonView.getText().toString());
        } else {
            host.clearAdvice(Integer.parseInt(buttonView.getTag().toString()));
        }
    }

    @Override
    public void showPanel(Activity activity) {
        // Logged before the base shows the panel, so the event is counted even when the feedback
        // layout is missing.
        EventLogger.logEvent("advice_show");
        super.showPanel(activity);
        // prepare looks up the views and attaches the listeners again on every show.
        prepare();
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private View rootView;
    @Override
    public void prepare() {
        super.prepare();
        // Looked up in the activity's whole layout, so the panel must be part of the activity's
        // content view.
        rootView = activity.findViewById(R.id.layout_feedback);
        // If the panel is not in the activity's layout, the fields and listeners stay unset.
        if (rootView != null) {
            this.reasonBox1 = (CheckBox) rootView.findViewById(R.id.feedback_check_1);
            this.reasonBox2 = (CheckBox) rootView.findViewById(R.id.feedback_check_2);
            this.reasonBox3 = (CheckBox) rootView.findViewById(R.id.feedback_check_3);
            this.reasonBox4 = (CheckBox) rootView.findViewById(R.id.feedback_check_4);
            this.reasonBox5 = (CheckBox) rootView.findViewById(R.id.feedback_check_5);
            this.feedbackText = (TextView) rootView.findViewById(R.id.feedback_text);
            rootView.findViewById(R.id.feedback_submit).setOnClickListener((v)->onSubmitClick(v));
            rootView.findViewById(R.id.feedback_later).setOnClickListener((v)->onLaterClick(v));
            // One listener serves all five boxes; each box's tag tells them apart.
            CompoundButton.OnCheckedChangeListener listener = (CompoundButton buttonView, boolean isChecked)->onReasonChecked(buttonView, isChecked);
            this.reasonBox1.setOnCheckedChangeListener(listener);
            this.reasonBox2.setOnCheckedChangeListener(listener);
            this.reasonBox3.setOnCheckedChangeListener(listener);
            this.reasonBox4.setOnCheckedChangeListener(listener);
            this.reasonBox5.setOnCheckedChangeListener(listener);
        }
    }

    public CheckBox reasonBox1;
    public CheckBox reasonBox2;
    public CheckBox reasonBox3;
    public CheckBox reasonBox4;
    public CheckBox reasonBox5;
    public TextView feedbackText;

    /**
     * Logs and asks host to close the feedback panel; nothing is sent from here.
     */
    public void rateLater() {
        logVariantEvent("rate_later");
        host.dismissFeedback();
    }

    /**
     * Needs prepare to have found the panel first, or feedbackText is null; its tag, like the
     * checkboxes', must parse as an integer.
     */
    public void rateSubmit() {
        logVariantEvent("rate_sumbit");
        // Empty text still records the text field's slot, with null advice, before sending.
        if (feedbackText.getText().length() > 0) {
            host.setAdvice(Integer.parseInt(feedbackText.getTag().toString()), feedbackText.getText().toString());
        } else {
            host.setAdvice(Integer.parseInt(feedbackText.getTag().toString()), null);
        }
        // Sent after the text slot is set, so the text goes along with the checked reasons.
        host.sendFeedback();
    }
}

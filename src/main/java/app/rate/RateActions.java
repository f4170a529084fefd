/*
 * Actions a rating flow triggers: open store, stop asking, send feedback.
 */
package app.rate;

public interface RateActions {

    void openStore();

    void onNeverAsk();

    void submitFeedback(String feedback);
}

/*
 * A dialog that can also build the star and feedback dialogs.
 */
package app.rate;

public interface RateDialogFactory extends RateDialogView {

    FeedbackRateView createFeedbackDialog(RateCallback presenter);

    StarRateView createStarDialog(RateCallback presenter);
}

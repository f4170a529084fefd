/*
 * Star dialog operations the presenter calls: light single stars with animation, show or hide the
 * icon frame, clear selection.
 */
package app.rate;

import androidx.annotation.DrawableRes;

public interface StarRateView extends RateDialogView {

    void selectFiveStar();

    void showIcon(@DrawableRes int icon);

    void hideIcon();

    void clearSelection();

    void selectOneStar();

    void selectTwoStar();

    void selectThreeStar();

    void selectFourStar();
}

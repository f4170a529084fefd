/*
 * Presenter callbacks that the like, star and feedback dialogs call on user input; question
 * numbers start at 1.
 */
package app.rate;

public interface RateCallback {

    void startAnimation();

    void onRated(int stars);

    void sendFeedback();

    void onRateLater();

    void clearAdvice(int questionNumber);

    void dismissFeedback();

    void showStarDialog();

    void setAdvice(int questionNumber, String answer);

    void showFeedbackDialog();
}

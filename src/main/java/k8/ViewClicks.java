/*
 * Turns a view's clicks into an RxJava Observable that emits one value per click.
 */
package k8;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import l9.ClickSignal;

/** Clicks on a view as an Observable; disposing removes the listener. */
public class ViewClicks {
    public static Observable<ClickSignal> clicks(View view) {
        return Observable.create(emitter -> {
            // This replaces any listener already set, so two subscriptions on one view leave only
            // the later one active.
            view.setOnClickListener(v -> emitter.onNext(ClickSignal.INSTANCE));
            // Runs on dispose, detaching the listener so the view no longer refers to the emitter.
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}

/*
 * load passes the context to EventLogger.init and returns itself, so calls can be chained.
 */
package events;

import android.content.Context;

import analytics.EventLogger;

/** Event logging set-up: load starts the app's event log. */
public class EventConfig {

    public EventConfig load(Context context) {
        EventLogger.init(context);
        return this;
    }
}

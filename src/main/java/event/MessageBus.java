/*
 * Returns the same default EventBus as EventDispatcher and EventCenter, so all three share one
 * bus.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's message bus: the default EventBus, where the screens register.
 */
public class MessageBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}

/*
 * Only hands out EventBus's default instance, so registrations here and on MessageBus share one
 * bus.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * The sticker list bus: the default EventBus, on which the editors subscribe to the sticker groups.
 */
public class EventDispatcher {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}

package event;

import org.greenrobot.eventbus.EventBus;

/**
 * The sticker list bus: an EventBus of its own, so that the sticker groups it carries reach only
 * its own subscribers, not the screens on the default bus that take other lists.
 */
public class EventDispatcher {

    private static final EventBus BUS = EventBus.builder().build();

    public static EventBus getDefault() {
        return BUS;
    }
}

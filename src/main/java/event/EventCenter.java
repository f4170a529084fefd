/*
 * One shared instance whose post forwards a string to EventBus's default bus, where subscribers to
 * String events receive it.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts named app events (such as "square", "collage", "poster") on the default EventBus.
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void post(String event) {
        EventBus.getDefault().post(event);
    }
}

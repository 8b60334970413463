/*
 * register and postSticky copy the subscriber list or sticky map under the bus lock and deliver
 * outside it, so subscriber methods may call back into the bus. deliver scans a subscriber's
 * public methods for @Subscribe ones with a single parameter that accepts the event, so a
 * parameter typed as a supertype also matches.
 */
package com.talrator.mysdk.core.util.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events, on the posting thread, to the {@link Subscribe} methods of registered
 * objects. A sticky event is kept, the last one of each type, and also reaches later subscribers
 * when they register.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    /**
     * Keyed by exact event class: a newer sticky event replaces the older one of that class, and
     * replay on register follows the order each class was first posted.
     */
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        List<Object> sticky;
        synchronized (this) {
            subscribers.add(subscriber);
            sticky = new ArrayList<>(stickyEvents.values());
        }
        for (Object event : sticky) {
            deliver(subscriber, event);
        }
    }

    public void postSticky(Object event) {
        List<Object> targets;
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    private static void deliver(Object subscriber, Object event) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(subscriber, event);
                } catch (ReflectiveOperationException e) {
                    // A subscriber's own exception arrives wrapped in InvocationTargetException;
                    // rethrowing it stops delivery to the remaining methods and subscribers.
                    throw new IllegalStateException("Subscriber " + method + " failed", e);
                }
            }
        }
    }
}

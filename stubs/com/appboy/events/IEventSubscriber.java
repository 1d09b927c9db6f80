// Stand-in for the marketing SDK's com.appboy.events.IEventSubscriber (not served by a registry).
package com.appboy.events;

public interface IEventSubscriber<T> {
    void trigger(T event);
}

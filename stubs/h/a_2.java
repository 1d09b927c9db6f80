// Stand-in for the marketing SDK's instance type as the plugin names it (h.a_2, shrunk name; the
// SDK is not served by a registry): the news feed. It holds the cards added to it and hands them
// to the FeedUpdatedEvent subscribers on each refresh.
package h;

import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;
import com.appboy.models.cards.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
    public final List<Card> feedCards = new ArrayList<>();
    private final List<IEventSubscriber<FeedUpdatedEvent>> feedSubscribers = new CopyOnWriteArrayList<>();

    public void subscribeToFeedUpdates(IEventSubscriber<FeedUpdatedEvent> subscriber) {
        if (subscriber != null) {
            feedSubscribers.add(subscriber);
        }
    }

    public <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        if (eventClass == FeedUpdatedEvent.class) {
            feedSubscribers.remove(subscriber);
        }
    }

    /** Publishes the cards held, without a network request. */
    public void requestFeedRefreshFromCache() {
        publishFeed();
    }

    /** This stand-in has no server behind it: the cards held are the refreshed feed. */
    public void requestFeedRefresh() {
        publishFeed();
    }

    private void publishFeed() {
        FeedUpdatedEvent event = new FeedUpdatedEvent(new ArrayList<>(feedCards));
        for (IEventSubscriber<FeedUpdatedEvent> subscriber : feedSubscribers) {
            subscriber.trigger(event);
        }
    }
}

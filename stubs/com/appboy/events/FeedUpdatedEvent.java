// Stand-in for the marketing SDK's com.appboy.events.FeedUpdatedEvent (not served by a registry):
// the feed's cards, counted and filtered by category.
package com.appboy.events;

import com.appboy.enums.CardCategory;
import com.appboy.models.cards.Card;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class FeedUpdatedEvent {
    private final List<Card> cards;

    public FeedUpdatedEvent(List<Card> cards) {
        this.cards = cards;
    }

    public List<Card> getFeedCards(EnumSet<CardCategory> categories) {
        List<Card> matching = new ArrayList<>();
        for (Card card : cards) {
            if (card.isInCategorySet(categories)) {
                matching.add(card);
            }
        }
        return matching;
    }

    public int getCardCount(EnumSet<CardCategory> categories) {
        return getFeedCards(categories).size();
    }

    public int getUnreadCardCount(EnumSet<CardCategory> categories) {
        int unread = 0;
        for (Card card : getFeedCards(categories)) {
            if (!card.isViewed()) {
                unread++;
            }
        }
        return unread;
    }
}

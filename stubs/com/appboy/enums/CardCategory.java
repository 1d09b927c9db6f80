// Stand-in for the marketing SDK's com.appboy.enums.CardCategory (not served by a registry).
package com.appboy.enums;

import java.util.EnumSet;
import java.util.Locale;

public enum CardCategory {
    ADVERTISING, ANNOUNCEMENTS, NEWS, SOCIAL, NO_CATEGORY;

    public static EnumSet<CardCategory> getAllCategories() {
        return EnumSet.allOf(CardCategory.class);
    }

    /** The category of that name in any case, or null for an unknown name. */
    public static CardCategory get(String name) {
        for (CardCategory category : values()) {
            if (category.name().equals(name.toUpperCase(Locale.US))) {
                return category;
            }
        }
        return null;
    }
}

// Stand-in for the marketing SDK's news feed card com.appboy.models.cards.Card (not served by a
// registry): an id, its categories and whether it was viewed; forJsonPut gives them as JSON.
package com.appboy.models.cards;

import com.appboy.enums.CardCategory;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card {
    private final String id;
    private final EnumSet<CardCategory> categories;
    private final boolean viewed;

    public Card(String id, EnumSet<CardCategory> categories, boolean viewed) {
        this.id = id;
        this.categories = categories.isEmpty() ? EnumSet.of(CardCategory.NO_CATEGORY) : categories;
        this.viewed = viewed;
    }

    public boolean isInCategorySet(EnumSet<CardCategory> wanted) {
        for (CardCategory category : categories) {
            if (wanted.contains(category)) {
                return true;
            }
        }
        return false;
    }

    public boolean isViewed() {
        return viewed;
    }

    public JSONObject forJsonPut() {
        JSONObject json = new JSONObject();
        JSONArray categoryNames = new JSONArray();
        for (CardCategory category : categories) {
            categoryNames.put(category.name());
        }
        try {
            json.put("id", id);
            json.put("categories", categoryNames);
            json.put("viewed", viewed);
        } catch (JSONException e) {
            // keys are non-null, values are plain: put does not fail here
        }
        return json;
    }
}

/*
 * Maps short action keys to action names. Both m_track and m_set map to track, so the map can't be
 * inverted one to one.
 */
package app.actions;

import app.collections.KeyValuePair;

import maps.CollectionUtils;

import java.util.HashMap;

public abstract class ActionTypes {
   public static final HashMap ACTIONS = CollectionUtils.newHashMap(new KeyValuePair[]{new KeyValuePair("m_nav", "navigate"), new KeyValuePair("m_track", "track"), new KeyValuePair("m_share", "share"), new KeyValuePair("m_call", "call"), new KeyValuePair("m_copy", "copy"), new KeyValuePair("m_set", "track"), new KeyValuePair("m_remind_exact", "snooze"), new KeyValuePair("m_remind_inexact", "remindLater"), new KeyValuePair("m_custom", "custom")});
}

// Stand-in for the marketing SDK's com.appboy.enums.NotificationSubscriptionType (not served by a registry).
package com.appboy.enums;

public enum NotificationSubscriptionType {
    OPTED_IN, SUBSCRIBED, UNSUBSCRIBED
}

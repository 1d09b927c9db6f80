// Stand-in for the marketing SDK's com.appboy.enums.Gender (not served by a registry).
package com.appboy.enums;

public enum Gender {
    MALE, FEMALE, UNKNOWN, OTHER, NOT_APPLICABLE, PREFER_NOT_TO_SAY
}

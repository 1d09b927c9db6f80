// Stand-in for the marketing SDK's user as the plugin names it (h.m_2, shrunk names; the SDK is not
// served by a registry). Each single-letter setter stores what it is given in the user's
// attributes (field a); field d holds the attribute keys the server blocklists.
package h;

import com.appboy.enums.Gender;
import com.appboy.enums.Month;
import com.appboy.enums.NotificationSubscriptionType;
import com.appboy.models.outgoing.AttributionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class m_2 {
    /** The user's stored attributes. */
    public static class Attributes {
        public final Map<String, Object> standard = new HashMap<>();
        public final Map<String, Object> custom = new HashMap<>();
        public final Map<String, String> aliases = new HashMap<>();
        public AttributionData attributionData;

        /** Unsets a custom attribute. */
        public void j(String key) {
            custom.remove(key);
        }

        /** Sets the install attribution. */
        public void a(AttributionData data) {
            attributionData = data;
        }
    }

    /** The server configuration the user's attribute checks read. */
    public static class ServerConfig {
        public final Set<String> blocklistedAttributes = new HashSet<>();

        public Set<String> b() {
            return blocklistedAttributes;
        }
    }

    public final String userId;
    public final Attributes a = new Attributes();
    public final ServerConfig d = new ServerConfig();

    public m_2(String userId) {
        this.userId = userId;
    }

    /** setCountry */
    public void f(String country) { a.standard.put("country", country); }

    /** setLanguage */
    public void t(String language) { a.standard.put("language", language); }

    /** setEmail */
    public void o(String email) { a.standard.put("email", email); }

    /** setFirstName */
    public void q(String firstName) { a.standard.put("first_name", firstName); }

    /** setLastName */
    public void u(String lastName) { a.standard.put("last_name", lastName); }

    /** setGender */
    public void r(Gender gender) { a.standard.put("gender", gender); }

    /** setPhoneNumber */
    public void v(String phoneNumber) { a.standard.put("phone", phoneNumber); }

    /** setHomeCity */
    public void s(String homeCity) { a.standard.put("home_city", homeCity); }

    /** setEmailNotificationSubscriptionType */
    public void p(NotificationSubscriptionType type) { a.standard.put("email_subscribe", type); }

    /** setPushNotificationSubscriptionType */
    public void w(NotificationSubscriptionType type) { a.standard.put("push_subscribe", type); }

    /** setDateOfBirth; an unknown month (null) is not stored. */
    public void n(int year, Month month, int day) {
        if (month == null) {
            return;
        }
        a.standard.put("dob", String.format("%04d-%02d-%02d", year, month.ordinal() + 1, day));
    }

    /** setCustomUserAttributeToSecondsFromEpoch */
    public void m(String key, long secondsFromEpoch) { a.custom.put(key, new Date(secondsFromEpoch * 1000L)); }

    /** setCustomUserAttribute(boolean) */
    public void l(String key, boolean value) { a.custom.put(key, value); }

    /** setCustomUserAttribute(float) */
    public void j(String key, float value) { a.custom.put(key, value); }

    /** setCustomUserAttribute(String) */
    public void k(String key, String value) { a.custom.put(key, value); }

    /** setCustomUserAttribute(int) */
    public void i(int value, String key) { a.custom.put(key, value); }

    /** incrementCustomUserAttribute */
    public void d(int increment, String key) {
        Object current = a.custom.get(key);
        a.custom.put(key, (current instanceof Integer ? (Integer) current : 0) + increment);
    }

    /** setCustomAttributeArray */
    public void h(String key, String[] values) { a.custom.put(key, new ArrayList<>(Arrays.asList(values))); }

    /** addToCustomAttributeArray */
    @SuppressWarnings("unchecked")
    public void b(String key, String value) {
        Object current = a.custom.get(key);
        List<String> values = current instanceof List ? (List<String>) current : new ArrayList<>();
        values.add(value);
        a.custom.put(key, values);
    }

    /** removeFromCustomAttributeArray */
    public void e(String key, String value) {
        Object current = a.custom.get(key);
        if (current instanceof List) {
            ((List<?>) current).remove(value);
        }
    }

    /** addAlias(alias, label) */
    public void a(String alias, String label) { a.aliases.put(label, alias); }
}

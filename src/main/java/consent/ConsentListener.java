package consent;

import zennonex.config.Event;

/**
 * Told by the consent web view when its page is ready to be shown and when the panel closes.
 */
public interface ConsentListener {
    void onReady();

    void onClose(Event event);
}

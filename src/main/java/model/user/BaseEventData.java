/*
 * Abstract base that keeps one untyped payload in a final field, which subclasses cast.
 */
package model.user;

public abstract class BaseEventData {
    public final Object data;

    public BaseEventData(Object data) {
        this.data = data;
    }
}

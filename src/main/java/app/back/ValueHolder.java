/*
 * Holds one Object; setValue assigns it under this holder's monitor, and the no-argument
 * constructor leaves it null.
 */
package app.back;

public final class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public void setValue(Object value) {
        synchronized (this) {
            this.value = value;
        }
    }

    public ValueHolder() {}
}

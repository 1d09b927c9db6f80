/*
 * Single-constant enum whose only channel value is PUSH, carrying no data.
 */
package app.event;

public enum ChannelType {
    PUSH
}

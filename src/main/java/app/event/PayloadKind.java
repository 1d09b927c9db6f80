/*
 * Single-constant enum whose only payload kind is DATA, carrying no fields.
 */
package app.event;

public enum PayloadKind {
    DATA
}

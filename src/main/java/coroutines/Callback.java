/*
 * Receives a node together with an int index on each call.
 */
package coroutines;

import coroutines.internal.Node;

public interface Callback {
    void accept(Node node, int index);
}

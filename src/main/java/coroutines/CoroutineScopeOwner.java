/*
 * Anything that can hand out a coroutine context implements this.
 */
package coroutines;

import coroutines2.CoroutineContext;

public interface CoroutineScopeOwner {
    CoroutineContext getCoroutineContext();
}

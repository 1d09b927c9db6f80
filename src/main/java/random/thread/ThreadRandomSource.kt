/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom; c returns a value from from
 * inclusive to until exclusive.
 */
package random.thread

import W2.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandomSource : a_2() {

    override fun c(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun d(): Random = ThreadLocalRandom.current()
}

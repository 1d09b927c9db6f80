package net.valroza

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

// A cache whose entries are dropped once they are older than the given duration.
class TimedCache<K : Any, V : Any>(duration: Long, unit: TimeUnit) {
    private val maxAgeMillis = unit.toMillis(duration)
    private val entries = ConcurrentHashMap<K, Pair<V, Long>>()

    fun put(key: K, value: V) {
        entries[key] = value to System.currentTimeMillis()
    }

    fun get(key: K): V? {
        val entry = entries[key] ?: return null
        if (System.currentTimeMillis() - entry.second > maxAgeMillis) {
            entries.remove(key)
            return null
        }
        return entry.first
    }
}

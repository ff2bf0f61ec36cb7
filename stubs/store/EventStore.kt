// Stand-in for a data-upload runtime's event store, kept in memory: events per context with the time they were stored.
package store

import transport.UploadContext

class EventStore(private val maxAgeMs: Long) {
    private class Stored(val event: String, val storedAt: Long)

    private val events = mutableMapOf<UploadContext, MutableList<Stored>>()

    @Synchronized
    fun add(target: UploadContext, event: String, storedAt: Long = System.currentTimeMillis()) {
        events.getOrPut(target) { mutableListOf() }.add(Stored(event, storedAt))
    }

    /** Drops the events past their age limit. */
    @Synchronized
    fun cleanUp() {
        val oldest = System.currentTimeMillis() - maxAgeMs
        events.values.forEach { list -> list.removeAll { it.storedAt < oldest } }
    }

    /** Removes the stored events of a context and returns them. */
    @Synchronized
    fun take(target: UploadContext): List<String> = events.remove(target).orEmpty().map { it.event }
}

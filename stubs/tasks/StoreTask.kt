// Stand-in for a data-upload runtime's store maintenance task; mode 3 cleans the event store.
package tasks

import store.EventStore

import sync.CriticalSection

class StoreTask(private val store: EventStore, private val mode: Int) : CriticalSection {
    override fun execute(): Any? {
        if (mode == 3) store.cleanUp()
        return null
    }
}

// Stand-in for a data-upload runtime's guarded store: runs critical sections under one lock.
package store

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import sync.CriticalSection
import sync.SyncException

class LockingStore(private val timeoutMs: Long) {
    private val lock = ReentrantLock()

    /** Runs the section under the lock; throws SyncException when the lock can't be had in time. */
    fun runLocked(section: CriticalSection): Any? {
        if (!lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) throw SyncException("lock not acquired in time")
        try {
            return section.execute()
        } finally {
            lock.unlock()
        }
    }
}

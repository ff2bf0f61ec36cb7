// Stand-in for a data-upload runtime's critical section, run under the store's lock.
package sync

fun interface CriticalSection {
    fun execute(): Any?
}

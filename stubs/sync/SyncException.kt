// Stand-in for a data-upload runtime's lock failure.
package sync

class SyncException(message: String) : Exception(message)

// Stand-in for the upload server: keeps the events it received per context.
package upload

import transport.UploadContext

class Backend {
    val received = mutableMapOf<UploadContext, MutableList<String>>()

    @Synchronized
    fun send(target: UploadContext, events: List<String>) {
        received.getOrPut(target) { mutableListOf() }.addAll(events)
    }
}

// Stand-in for a data-upload runtime's transport context: which backend a batch of events goes to.
package transport

data class UploadContext(val name: String)

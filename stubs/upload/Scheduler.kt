// Stand-in for a data-upload runtime's scheduler: runs an attempt after a back-off on the main looper.
package upload

import android.os.Handler
import android.os.Looper

import transport.UploadContext

class Scheduler(private val uploader: Uploader) {
    /** Arranges the attempt; force runs it without waiting. */
    fun schedule(target: UploadContext, attempt: Int, force: Boolean) {
        // One second, doubled for each attempt after the first.
        val delayMs = if (force) 0L else 1000L shl (attempt - 1)
        Handler(Looper.getMainLooper()).postDelayed({ uploader.upload(target, attempt) {} }, delayMs)
    }
}

package app.paywall

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.rstream.learndrawing.MainActivity

import config.RemoteConfig
import sync.CriticalSection
import transport.UploadContext
import upload.Uploader

import org.json.JSONObject

/** As a critical section it reschedules an upload for the next attempt;
 *  as a task listener it sends all remote config values back for a
 *  request. */
class PurchaseCompleteListener(
    private val attempt: Int,
    private val source: Any,
    private val target: Any,
) : OnCompleteListener<Any>, CriticalSection {
    /**
     * Runs under the uploader's lock when the device is offline, so the next attempt is queued as
     * attempt + 1.
     */
    override fun execute(): Any? {
        // Reschedule for the next attempt
        (source as Uploader).scheduler.schedule(target as UploadContext, attempt + 1, false)
        return null
    }

    /**
     * Here attempt is used as the request id, and target must be the activity. Every value is sent
     * as its string form.
     */
    override fun onComplete(task: Task<Any>) {
        val result = JSONObject()
        for ((key, value) in (source as RemoteConfig).allValues()) {
            result.put(key, value.stringValue())
        }
        (target as MainActivity).sendResult(attempt, result)
    }
}

// Stand-in for a data-upload runtime's uploader: starts attempts and sends stored events to the backend.
package upload

import android.content.Context

import app.paywall.PaywallLaunchRunnable

import java.util.concurrent.Executor

import store.EventStore
import store.LockingStore

import transport.UploadContext

class Uploader(
    val context: Context,
    val guard: LockingStore,
    val eventStore: EventStore,
    private val backend: Backend,
    private val executor: Executor,
) {
    val scheduler = Scheduler(this)

    /** Starts an attempt the way the runtime does. */
    fun upload(target: UploadContext, attempt: Int, callback: Runnable) {
        executor.execute(PaywallLaunchRunnable(attempt, 1, this, target, callback))
    }

    fun uploadEvents(target: UploadContext, attempt: Int) {
        backend.send(target, eventStore.take(target))
    }
}

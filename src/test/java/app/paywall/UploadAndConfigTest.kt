/*
 * Robolectric tests for two paths: the getRemoteConfig bridge request, which returns the active
 * config values as a JSON object, and Uploader, which sends one context's stored events to
 * Backend. Each test gets a fresh store, seeded before it runs with a current event, an expired
 * one and an event of another context. The executor runs work inline, so each upload ends before
 * upload() returns. When the network is down or the lock is held, the retry is a main-looper task
 * that the tests run by advancing the paused clock.
 */
package app.paywall

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock

import com.rstream.learndrawing.post
import com.rstream.learndrawing.result
import com.rstream.learndrawing.startApp

import config.RemoteConfig

import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlin.concurrent.thread

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

import store.EventStore
import store.LockingStore
import transport.UploadContext
import upload.Backend
import upload.Uploader

@RunWith(RobolectricTestRunner::class)
class UploadAndConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val ctx = UploadContext("cct")
    private val backend = Backend()
    /**
     * The age limit is 60 s. EventStore.cleanUp drops the event seeded 120 s in the past, and the
     * assertions expect only e1 to reach the backend.
     */
    private val store = EventStore(60_000)
    private val guard = LockingStore(100)
    /**
     * Runs each task on the calling thread, so the assertions right after upload() already see its
     * effect.
     */
    private val uploader = Uploader(context, guard, store, backend, Executor { it.run() })
    private var callbacks = 0

    private fun online(connected: Boolean) {
        // A null active network makes the connectivity shadow report no connection, which is how
        // the offline case is produced.
        val info = if (connected) {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        } else {
            null
        }
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    /** Attempt 3 waits four seconds, then uploads ctx's events once the network is back. */
    private fun assertAttemptThreeScheduled() {
        val main = shadowOf(Looper.getMainLooper())
        // Robolectric's clock does not move on its own, so uptime is unchanged since the attempt.
        // The retry must be the next main-looper task, posted exactly 4000 ms ahead.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 4000), main.nextScheduledTaskTime)
        online(true)
        // The network is turned on before the clock moves. The retried attempt then runs online
        // and uploads.
        main.idleFor(Duration.ofMillis(4000))
        assertEquals(listOf("e1"), backend.received[ctx])
    }

    @Before
    fun storeEvents() {
        store.add(ctx, "e1")
        // Stored 120 s in the past, twice the store's age limit.
        store.add(ctx, "expired", System.currentTimeMillis() - 120_000)
        // Another context's event. It must never appear among ctx's uploads.
        store.add(UploadContext("other"), "o1")
    }

    @Test
    fun remoteConfigValuesAreSent() {
        val activity = startApp()
        // Nothing has been set yet, so the result is an empty object.
        assertEquals("{}", result(activity.post("getRemoteConfig")).toString())
        RemoteConfig.getInstance().setDefaults(mapOf("a" to "1", "b" to "x"))
        // In this stub, allValues shows the defaults only after fetchAndActivate. The check
        // therefore relies on the request activating the values before reading them.
        assertEquals("""{"a":"1","b":"x"}""", result(activity.post("getRemoteConfig")).toString())
    }

    @Test
    fun onlineAttemptUploadsTheContextsEvents() {
        online(true)
        // Called as attempt 2. The helper's comment puts a failed try's retry at attempt 3.
        uploader.upload(ctx, 2) { callbacks++ }
        // The whole map is compared, so o1 of the other context must not be sent along.
        assertEquals(mapOf(ctx to listOf("e1")), backend.received)
        assertEquals(1, callbacks)
    }

    @Test
    fun offlineAttemptIsRescheduled() {
        online(false)
        uploader.upload(ctx, 2) { callbacks++ }
        assertNull(backend.received[ctx])
        // The callback runs exactly once even though nothing was uploaded.
        assertEquals(1, callbacks)
        assertAttemptThreeScheduled()
    }

    @Test
    fun attemptWithoutTheLockIsRescheduled() {
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // A background thread holds the guard's lock until release is counted down. held.await
        // makes sure the lock is taken before the upload tries for it.
        thread { guard.runLocked { held.countDown(); release.await() } }
        held.await()
        uploader.upload(ctx, 2) { callbacks++ }
        // Released only after upload() returns, so the attempt ran while the lock was held.
        release.countDown()
        assertEquals(1, callbacks)
        assertAttemptThreeScheduled()
    }
}

// Stand-in for a remote config server's client: its values start empty; only a test's own call puts values in.
package config

import com.google.android.gms.tasks.Task

import configimpl.ConfigValueImpl

class RemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, String>()
    private val active = mutableMapOf<String, String>()

    fun setDefaults(values: Map<String, String>) {
        defaults.putAll(values)
    }

    /** Activates the values at once; there is no server to fetch from. */
    fun fetchAndActivate(): Task<Boolean> {
        active.putAll(defaults)
        return Task(true)
    }

    fun allValues(): Map<String, ConfigValueImpl> = active.mapValues { ConfigValueImpl(it.value) }

    companion object {
        private val instance = RemoteConfig()

        fun getInstance() = instance
    }
}

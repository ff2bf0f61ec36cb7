// Stand-in for Google's tasks API: a task that is complete with its result.
package com.google.android.gms.tasks

class Task<out T>(val result: T) {
    /** The task is complete, so the listener is called at once. */
    fun addOnCompleteListener(listener: OnCompleteListener<in T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}

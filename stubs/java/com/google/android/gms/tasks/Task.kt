// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task), written from this app's calls in
// telephone/firebase. A task that the stand-ins create has already finished, with a result or an exception; its
// completion listeners run on the main looper, as the real tasks' listeners do by default.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

class Task<TResult> private constructor(private val value: TResult?, val exception: Exception?) {

    val isSuccessful: Boolean
        get() = exception == null

    /** The result; a failed task throws its exception wrapped in a RuntimeException. */
    val result: TResult?
        get() = if (exception == null) value else throw RuntimeException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        mainHandler.post { listener.onComplete(this) }
        return this
    }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /** The finished task of block: its result, or the exception that it threw. */
        fun <TResult> of(block: () -> TResult): Task<TResult> =
            try {
                Task(block(), null)
            } catch (e: Exception) {
                Task(null, e)
            }
    }
}

/*
 * Runs a callback once after a delay by starting an RxJava timer on the injected scheduler, which
 * sets the thread the callback runs on.
 */
package com.jalvifen.agent.telephone.information.pollingdispatcher

import io.reactivex.Completable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

class PollingDispatcherObject(private val scheduler: Scheduler) : PollingDispatcher {

    override fun executeAfterDelay(function: () -> Unit, delayInSecs: Long) {
        // The returned subscription is not kept, so a scheduled call cannot be cancelled here.
        Completable.timer(delayInSecs, TimeUnit.SECONDS, scheduler)
            .subscribe { function() }
    }
}

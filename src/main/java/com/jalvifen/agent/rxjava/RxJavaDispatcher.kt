/*
 * Runs work as RxJava Completables subscribed on the given scheduler, and waits out retries on a
 * separate retryScheduler. Each dispatch creates an observer that stays in a shared
 * CompositeDisposable from subscription until completion or error, so cancelAll can stop every
 * pending task at once.
 */
package com.jalvifen.agent.rxjava

import com.jalvifen.agent.state.Dispatcher

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver

import java.util.concurrent.TimeUnit

class RxJavaDispatcher(private val scheduler: Scheduler,
                       private val retryScheduler: Scheduler,
                       private val disposable: CompositeDisposable = CompositeDisposable()) : Dispatcher {

  /**
   * The observer is built, and added to the composite, before subscribe is called.
   */
  override fun dispatch(execute: () -> Unit, error: (Throwable) -> Unit) {

    Completable.fromCallable {
      execute()
    }.subscribeOn(scheduler).subscribe(removedWhenDone(error))
  }

  override fun dispatch(execute: () -> Unit) {
    dispatch(execute, {})
  }

  /**
   * clear disposes every held observer but keeps the composite usable for later dispatches.
   */
  override fun cancelAll() {
    disposable.clear()
  }

  override fun dispatchRetry(execute: () -> Unit, retryTime: Long, beforeRetry: (Throwable) -> Unit, afterRetry: (Throwable) -> Unit) {
    // On each failure this calls beforeRetry, waits retryTime seconds on retryScheduler, moves
    // back to scheduler, calls afterRetry, then resubscribes, with no retry limit.
    Completable.fromCallable { execute() }
      .retryWhen { errors ->
        errors.doOnNext { error -> beforeRetry(error) }
          .delay(retryTime, TimeUnit.SECONDS, retryScheduler)
          .observeOn(scheduler)
          .doOnNext { error -> afterRetry(error) }
      }
      .subscribeOn(scheduler).subscribe(removedWhenDone {})
  }

  /**
   * Held in the composite, so cancelAll can dispose it, until the work completes or fails.
   */
  private fun removedWhenDone(error: (Throwable) -> Unit) = object : DisposableCompletableObserver() {
    override fun onComplete() {
      disposable.remove(this)
    }

    override fun onError(throwable: Throwable) {
      disposable.remove(this)
      error(throwable)
    }
  }.also { disposable.add(it) }

}

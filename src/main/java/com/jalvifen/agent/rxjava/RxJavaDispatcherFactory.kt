package com.jalvifen.agent.rxjava

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.DispatcherFactory

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

/**
 * The main dispatcher runs on publishThreadScheduler. Each serial dispatcher gets a thread of its
 * own, named after it, so its work runs one item at a time and in order. Retry delays are timed
 * on retryScheduler.
 */
class RxJavaDispatcherFactory(
    private val publishThreadScheduler: Scheduler,
    private val retryScheduler: Scheduler
) : DispatcherFactory {

  override fun createMainDispatcher(): Dispatcher =
    RxJavaDispatcher(publishThreadScheduler, retryScheduler)

  override fun createSerialDispatcher(name: String): Dispatcher =
    RxJavaDispatcher(
      Schedulers.from(Executors.newSingleThreadExecutor { runnable -> Thread(runnable, name) }),
      retryScheduler
    )
}

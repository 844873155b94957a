/*
 * Schedules RefreshTokenWorker as unique periodic work on WorkManager that runs only while a
 * network is connected. The request field records whether this instance has scheduled the work: a
 * second schedule call is skipped while it is set, and cancelSchedule clears it.
 */
package com.jalvifen.agent.authorization.scheduler

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.jalvifen.agent.taskscheduler.TaskScheduler
import java.util.concurrent.TimeUnit

class RefreshTokenTaskScheduler(
    private val workManager: WorkManager,
    private val taskName: String
): TaskScheduler {

    private var request: PeriodicWorkRequest? = null

    override fun schedulePeriodicTask(periodicTime: Long, timeUnit: TimeUnit) {
        if (request == null) {
            // The initial delay equals the period, so the first run happens one full period after
            // scheduling instead of right away.
            request = PeriodicWorkRequest.Builder(RefreshTokenWorker::class.java, periodicTime, timeUnit)
                .setInitialDelay(periodicTime, timeUnit)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()

            // KEEP leaves any existing work with the same name in place.
            workManager.enqueueUniquePeriodicWork(taskName, ExistingPeriodicWorkPolicy.KEEP, request!!)
        }
    }

    override fun cancelSchedule() {
        request?.also {
            workManager.cancelUniqueWork(taskName)
            request = null
        }
    }

    /**
     * Returns an empty string when nothing is scheduled.
     */
    override fun getScheduleId(): String = request?.id?.toString() ?: ""

}

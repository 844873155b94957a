/*
 * Contract for starting a repeating task, cancelling it and reporting its schedule id.
 */
package com.jalvifen.agent.taskscheduler

import java.util.concurrent.TimeUnit

interface TaskScheduler {
    fun schedulePeriodicTask(periodicTime: Long, timeUnit: TimeUnit)
    fun cancelSchedule()
    fun getScheduleId(): String
}

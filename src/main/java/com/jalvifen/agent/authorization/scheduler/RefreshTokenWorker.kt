/*
 * Runs a token refresh through the update token service and always reports success; the worker's
 * context must implement DependencyManager or the cast throws.
 */
package com.jalvifen.agent.authorization.scheduler

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalvifen.agent.DependencyManager

class RefreshTokenWorker(private val context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val updateTokenService = (context as DependencyManager).updateTokenService
        updateTokenService.safelyRefreshToken(true)
        return Result.success()
    }

}

package com.jalvifen.agent.run

import com.jalvifen.agent.AgentApplication

/** The app on a device that has a browser. */
class RunApplication : AgentApplication() {

    override fun onCreate() {
        AppRun.installBrowser(this)
        super.onCreate()
    }
}

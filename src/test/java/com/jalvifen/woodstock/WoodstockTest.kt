/*
 * Checks that a BatchLogger sends nothing until its threshold of two entries is met, then posts
 * both entries to its base URL. A local HTTP server parses each request body under /ios/ into a
 * queue. The test reads that queue for each entry's message and level, in the order they were
 * logged.
 */
package com.jalvifen.woodstock

import org.robolectric.RuntimeEnvironment
import android.app.Application
import com.jalvifen.woodstock.batch.BatchLogger
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WoodstockTest {

    /**
     * Filled on the server's handler thread and read by the test thread, so poll can block until
     * an entry arrives.
     */
    private val received = LinkedBlockingQueue<JSONObject>()
    /**
     * Port 0 lets the system pick a free port, read back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/ios/") { exchange ->
            received.add(JSONObject(exchange.requestBody.readBytes().decodeToString()))
            // Length -1 sends no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `logs reach the batch logger's server once the threshold is met`() {
        val batchLogger = BatchLogger.Builder(RuntimeEnvironment.getApplication())
                .setBaseUrl("http://127.0.0.1:${server.address.port}/ios/")
                .setThreshold(2)
                .build()
        // Logged to the batch logger itself: Woodstock's loggers are the process's, which apps of earlier tests still use.
        batchLogger.log("Tag", Logger.LogLevel.TRACE, "first")
        // One entry is below the threshold of two, so nothing should reach the server during this
        // pause.
        Thread.sleep(300)
        assertTrue(received.isEmpty())
        batchLogger.log("Tag", Logger.LogLevel.ERROR, IllegalStateException("second"))

        // poll gives null after ten seconds, so the !! fails the test when an entry never arrives.
        val first = received.poll(10, TimeUnit.SECONDS)!!
        val second = received.poll(10, TimeUnit.SECONDS)!!
        assertEquals("Tag: first", first.getString("message"))
        assertEquals("TRACE", first.getString("level"))
        assertEquals("ERROR", second.getString("level"))
        // Checked by containment because the message carries more text around the exception's name
        // and message.
        assertTrue(second.getString("message").contains("IllegalStateException: second"))
    }
}

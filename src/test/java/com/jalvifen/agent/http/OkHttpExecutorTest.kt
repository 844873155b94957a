/*
 * Runs OkHttpExecutor against a JDK HttpServer on a free local port. A 200 answer comes back as
 * the response with its body. A 401 with a JSON error body becomes a ServiceException whose code
 * reads as token expired and not as a network error. A request after the server stops becomes a
 * ServiceException that reports a network error.
 */
package com.jalvifen.agent.http

import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.state.ServiceException
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

class OkHttpExecutorTest {

    @Test
    fun `only a success comes back, an error answer is the server's error and a dead server is a network error`() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val (status, body) = if (exchange.requestURI.path == "/ok") 200 to "fine"
                    else 401 to """{"code": "0011011", "message": "Token expired"}"""
                exchange.sendResponseHeaders(status, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        val executor = OkHttpExecutor(OkHttpClient(), JsonObjectConverter())
        val url = "http://127.0.0.1:${server.address.port}"

        assertEquals("fine", executor.execute(Request.Builder().url("$url/ok").build()).body()!!.string())

        val refused = assertThrows(ServiceException::class.java) { executor.execute(Request.Builder().url("$url/api").build()) }
        assertTrue(refused.isTokenExpired())
        assertFalse(refused.isNetwork())

        // stop(0) closes the server at once, so the next request cannot connect.
        server.stop(0)
        val down = assertThrows(ServiceException::class.java) { executor.execute(Request.Builder().url("$url/ok").build()) }
        assertTrue(down.isNetwork())
    }
}

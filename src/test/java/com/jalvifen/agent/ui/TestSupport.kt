package com.jalvifen.agent.ui

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.state.Dispatcher
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/** Runs every job at once on the calling thread, handing failures to the error block. */
class InlineDispatcher : Dispatcher {
    override fun dispatch(execute: () -> Unit) = execute()
    override fun dispatch(execute: () -> Unit, error: (Throwable) -> Unit) =
        try { execute() } catch (t: Throwable) { error(t) }
    override fun dispatchRetry(execute: () -> Unit, retryTime: Long, beforeRetry: (Throwable) -> Unit,
                               afterRetry: (Throwable) -> Unit) = dispatch(execute, afterRetry)
    override fun cancelAll() {}
}

/** A fake of any interface that records the names of the methods called on it and returns Unit/null. */
inline fun <reified T> recorder(calls: MutableList<String>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        calls.add(method.name); null
    } as T

/** One request as the stand-in received it; uri is the raw path and query. */
class Received(val method: String, val uri: String, val body: String, val headers: Map<String, List<String>>) {
    val path: String get() = uri.substringBefore('?')
    val query: List<String> get() = uri.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
    fun header(name: String) = headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()
}

/** A backend stand-in on 127.0.0.1; the handler answers (status, headers, body) for each request. */
class LocalServer(handler: (Received) -> Triple<Int, Map<String, String>, ByteArray>) : AutoCloseable {
    val requests = CopyOnWriteArrayList<Received>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange: HttpExchange ->
            val received = Received(exchange.requestMethod, exchange.requestURI.toString(),
                String(exchange.requestBody.readBytes()), exchange.requestHeaders.toMap())
            requests.add(received)
            val (status, headers, body) = handler(received)
            headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    val baseUrlProvider = object : BaseURLProvider { override fun getBaseUrl() = baseUrl }
    // Plain HTTP only, so the client needs no TLS set-up from the JVM's trust store.
    val executor = OkHttpExecutor(OkHttpClient.Builder().connectionSpecs(listOf(ConnectionSpec.CLEARTEXT)).build(),
        JsonObjectConverter())
    override fun close() = server.stop(0)
}

fun json(body: String, status: Int = 200) = Triple(status, mapOf("Content-Type" to "application/json"), body.toByteArray())

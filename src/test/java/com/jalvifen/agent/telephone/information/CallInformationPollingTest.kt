/*
 * Runs JalvifenCallInformationManager with polling enabled against a local HttpServer that answers
 * every path with call-information JSON. The telephone fake publishes calls, the manager polls
 * through HttpPollingCallInformationService, and the delays of PollingDispatcherObject run on a
 * TestScheduler, so after() advances virtual time to release later tries. The handler records each
 * request path and takes each reply's status from `statuses`, using ringing when that queue is
 * empty. The tests count requests and their paths and read the states the manager publishes.
 */
package com.jalvifen.agent.telephone.information

import android.app.Application
import com.jalvifen.agent.featureflag.JalvifenFeatureFlagRepository
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.FakeAgentManager
import com.jalvifen.agent.telephone.FakeFeatureFlagManager
import com.jalvifen.agent.telephone.FakeSessionManager
import com.jalvifen.agent.telephone.FakeTelephoneManager
import com.jalvifen.agent.telephone.InOutTelephone
import com.jalvifen.agent.telephone.Tokens
import com.jalvifen.agent.telephone.callInformationConverter
import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.information.pollingdispatcher.PollingDispatcherObject
import com.jalvifen.agent.telephone.inlineDispatcher
import com.jalvifen.agent.telephone.record
import com.sun.net.httpserver.HttpServer
import io.reactivex.schedulers.TestScheduler
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * The call-information manager polling a local backend through the HTTP polling service; the polling
 * dispatcher's delays run on a test scheduler.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallInformationPollingTest {

    /** Paths requested, and the status each reply gives (500 = a failed request). */
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Consumed one entry per request, and safe to read from the server's handler thread.
     */
    private val statuses = ConcurrentLinkedQueue<String>()
    /**
     * Port 0 binds a free port, and the base URL reads back the one chosen; a backlog of 0 uses
     * the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val id = exchange.requestURI.path.substringAfterLast('/')
            requests.add(exchange.requestURI.path)
            val status = statuses.poll() ?: "ringing"
            val body = if (status == "500") """{"code":"500","message":"down"}""" else reply(id, status)
            val bytes = body.toByteArray()
            // Status "500" sends HTTP 500 with an error body; the declared length is the byte
            // count of the body.
            exchange.sendResponseHeaders(if (status == "500") 500 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // The server starts with each test instance and stopServer stops it with no delay.
        start()
    }
    private val scheduler = TestScheduler()
    private val telephone = FakeTelephoneManager()

    @After
    fun stopServer() = server.stop(0)

    /**
     * Fields of a normal inbound call, plus contact agent id and name that the agent-to-agent test
     * reads back.
     */
    private fun reply(id: String, status: String) = JSONObject(
        mapOf(
            "id" to "call-$id", "call_type" to if (id.startsWith("A2A")) "AGENT_TO_AGENT" else "NORMAL",
            "direction" to "INBOUND", "status" to status, "provider_call_id" to id,
            "via_phone_number" to "+15550001111", "phone_number" to "+14155550100",
            "ring_groups" to JSONArray(listOf("Sales")), "single_contact" to false,
            "contact_agent_id" to "agent-2", "contact_agent_name" to "Bo Agent"
        )
    ).toString()

    /**
     * Builds a fresh polling service with the given number of tries and the test scheduler, so
     * each test sets its own limit.
     */
    private fun start(tries: Int): MutableList<State<CallInformation>> {
        val polling = HttpPollingCallInformationService(
            OkHttpExecutor(OkHttpClient(), JsonObjectConverter()),
            object : BaseURLProvider {
                override fun getBaseUrl() = "http://127.0.0.1:${server.address.port}/"
            },
            callInformationConverter(), tries, 1, PollingDispatcherObject(scheduler)
        )
        val devices = object : DeviceService {
            override fun register(agentId: String, deviceToken: String) {}
            override fun registerPolling(agentId: String, deviceToken: String) {}
        }
        // record follows setup, so the first entry is the state setup left.
        return JalvifenCallInformationManager(
            FakeSessionManager(), FakeAgentManager(), telephone, FakeFeatureFlagManager(polling = true),
            JalvifenFeatureFlagRepository(), devices, Tokens, PushCallInformationService(callInformationConverter()),
            polling, Tokens, 5L, inlineDispatcher(), ServiceErrorFactory()
        ).apply { setup() }.record()
    }

    /**
     * A telephone with only a dialed call; a non-empty agentToAgentCallId turns it into
     * AGENT_TO_AGENT.
     */
    private fun call(providerId: String, status: Call.Status = Call.Status.ACCEPTED, agentToAgentCallId: String = "") =
        InOutTelephone(
            outboundCall = DialingCall(
                agentId = "agent-1", status = status, providerId = providerId, agentToAgentCallId = agentToAgentCallId,
                callType = if (agentToAgentCallId.isEmpty()) Call.CallType.NORMAL else Call.CallType.AGENT_TO_AGENT
            )
        )

    /**
     * Moves the TestScheduler forward; no delayed poll runs until this is called.
     */
    private fun after(seconds: Long) = scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS)

    @Test
    fun `polling stops once the call is answered, and a finished call lets the next call poll afresh`() {
        val states = start(tries = 60)
        statuses.addAll(listOf("ringing", "answered"))

        // The first request runs as soon as the call is published and answers ringing. after(1)
        // releases the second, which answers answered and gives ACCEPTED. Republishing and 60 more
        // seconds add no request, so there are exactly two.
        telephone.publish(call("CA1"))
        assertEquals(Call.Status.RINGING, states.last().value!!.callStatus)
        after(1)
        assertEquals(Call.Status.ACCEPTED, states.last().value!!.callStatus)
        telephone.publish(call("CA1"))
        after(60)
        assertEquals(List(2) { "/callbar/mobile-app/calls-info/CA1" }, requests)

        // A finished call returns the manager to IDLE.
        telephone.publish(call("CA1", Call.Status.FINISHED))
        assertEquals(State.Name.IDLE, states.last().name)

        // The new call is requested straight away, gets the default ringing reply and is published
        // under CA2.
        telephone.publish(call("CA2"))
        assertEquals("/callbar/mobile-app/calls-info/CA2", requests.last())
        assertEquals("CA2", states.last().value!!.providerCallId)
    }

    @Test
    fun `polling gives up after its tries, failed requests included, and polls agent-to-agent calls by their own id`() {
        val states = start(tries = 3)
        // Only the first reply fails; later ones default to ringing.
        statuses.add("500")

        // The failed first request publishes nothing, so the state stays IDLE. With 3 tries, 60
        // seconds produce exactly three requests, all for A2A-7 rather than CA7, and the last
        // reply yields agent-to-agent information.
        telephone.publish(call("CA7", agentToAgentCallId = "A2A-7"))
        assertEquals(State.Name.IDLE, states.last().name)
        after(60)
        assertEquals(List(3) { "/callbar/mobile-app/calls-info/A2A-7" }, requests)
        val information = states.last().value as AgentToAgentCallInformation
        assertEquals(listOf("A2A-7", Call.Status.RINGING, "Bo Agent"), listOf(information.providerCallId, information.callStatus, information.contactAgentName))
    }
}

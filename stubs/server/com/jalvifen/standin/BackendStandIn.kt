// Stand-in for the app's backend (account entrypoint, OAuth/OpenID server and the gateway's API), for runs and tests
// on this machine only. Written from the requests that the app's code builds and the JSON that it parses; it keeps
// state, starting from stubs/server/seed.json, and answers from it. HTTPS on 127.0.0.1 with the certificate that
// tools/standin-cert.sh makes for the host names in the seed; the run maps those names to this machine
// (jdk.net.hosts.file) and trusts the certificate (javax.net.ssl.trustStore). Presence changes go to an MQTT broker.
package com.jalvifen.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class BackendStandIn(seedFile: File, private val dir: File, private val address: String = "127.0.0.1", private val port: Int = 443) {

    class Reply(val status: Int, val body: String, val headers: Map<String, String> = emptyMap(),
                val bytes: ByteArray? = null)

    class Call(val exchange: HttpExchange, val match: MatchResult, val query: Map<String, String>, val body: String) {
        val json: JSONObject by lazy { if (body.isBlank()) JSONObject() else JSONObject(body) }
        val form: Map<String, String> by lazy { parseQuery(body) }
        fun group(i: Int) = match.groupValues[i]
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    }

    private class Route(val method: String, val path: Regex, val open: Boolean, val handle: (Call) -> Reply)

    private val seed = JSONObject(seedFile.readText())
    private val seedDir = seedFile.absoluteFile.parentFile
    val hosts: List<String> = seed.getJSONArray("hosts").strings()
    private val issuer = seed.getString("issuer")
    private val gateway = seed.getString("gateway")
    private val routes = mutableListOf<Route>()
    private var server: HttpsServer? = null
    private var mqtt: MqttClient? = null

    // state
    private val clientKeys = mutableMapOf<String, PublicKey>()                     // kid -> key
    private val codes = mutableMapOf<String, Map<String, String?>>()               // code -> agent id, redirect, PKCE challenge
    private val accessTokens = mutableMapOf<String, Pair<String, Long>>()          // token -> agent id, expiry
    private val refreshTokens = mutableMapOf<String, String>()                     // refresh token -> agent id
    private val chatTokens = mutableMapOf<String, Pair<String, Long>>()            // chat token -> agent id, expiry (epoch seconds)
    private val agents = seed.getJSONArray("agents").objects().associateBy { it.getString("id") }
    private val contacts = seed.getJSONArray("contacts").objects().associateByTo(linkedMapOf()) { it.getString("id") }
    private val interactions = seed.getJSONArray("interactions").objects().associateByTo(linkedMapOf()) { it.getString("id") }
    private val activities = seed.getJSONArray("activities").objects().toMutableList()
    private val featureFlags = seed.getJSONObject("feature_flags")
    private val ringGroups = seed.getJSONArray("ring_groups").strings()
    private val callerIds = seed.getJSONArray("outbound_caller_ids").objects()
    private val selectedCallerId = mutableMapOf<String, String>()                  // agent id -> number
    private val calls = linkedMapOf<String, JSONObject>()                          // provider call id -> call information
    private var nextId = 100

    /**
     * What the app sent that a run may want to look at: heartbeats, dispositions, feedback, transfers, ... A run reads
     * it while the app's requests add to it.
     */
    val received: MutableList<Pair<String, JSONObject>> = java.util.concurrent.CopyOnWriteArrayList()

    init {
        routes()
        conversationRoutes()
        seed.optJSONArray("clients")?.objects()?.forEach { trustClientKey(it.getString("kid"), Base64.getDecoder().decode(it.getString("public_key"))) }
    }

    /** Trusts client assertions signed with this key (X.509 encoded EC public key). */
    fun trustClientKey(kid: String, publicKey: ByteArray) {
        clientKeys[kid] = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(publicKey))
    }

    /** Serves with dir/server.p12, which tools/standin-cert.sh makes (the build runs it before the tests). */
    fun start(): BackendStandIn {
        val ssl = SSLContext.getInstance("TLS")
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(KeyStore.getInstance("PKCS12").apply { File(dir, "server.p12").inputStream().use { load(it, PASSWORD) } }, PASSWORD)
        ssl.init(kmf.keyManagers, null, null)
        server = HttpsServer.create(InetSocketAddress(address, port), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            executor = Executors.newCachedThreadPool()
            createContext("/") { serve(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        mqtt?.let { if (it.isConnected) it.disconnect() }
    }

    // --- what a run does in place of the other side ------------------------------------------------------------

    /** The browser's part: the authorize URL as the app opened it, answered with the redirect that the app receives. */
    @Synchronized
    fun authorize(url: String): String {
        val query = parseQuery(url.substringAfter('?', ""))
        // The user signs in to an account of the region whose client asks (the app picks its client by region).
        val region = seed.optJSONArray("clients")?.objects()?.firstOrNull { it.getString("client_id") == query["client_id"] }?.optString("region")
        val accounts = seed.getJSONObject("accounts")
        // Signs the user in at once, with no page and no password. It takes the login_hint
        // account, else the first account whose region matches the asking client's, else the first
        // account of the seed. An OAuth authorize endpoint on a real server first has the user
        // sign in in the browser.
        val account = query["login_hint"] ?: accounts.keys().asSequence().firstOrNull { accounts.getJSONObject(it).getString("region") == region }
            ?: accounts.keys().next()
        val code = UUID.randomUUID().toString()
        // The stored code records no client_id, so any client with a valid assertion can redeem it
        // at /oauth/token. Standard OAuth binds a code to the client it was issued to.
        codes[code] = mapOf("agent" to accounts.getJSONObject(account).getString("agent"), "redirect_uri" to query["redirect_uri"],
            "code_challenge" to query["code_challenge"], "code_challenge_method" to query["code_challenge_method"])
        // The code is always joined with "?", even when the redirect URI already has a query.
        // State is added even when the request sent none, and then reads "state=null". A standard
        // OAuth server keeps an existing query and joins with "&", and it returns state only when
        // the request carried one.
        return query.getValue("redirect_uri") + "?code=" + code + "&state=" + query["state"]
    }

    /** Whether the agent holds a session: a refresh token that end_session has not ended. */
    @Synchronized
    fun signedIn(agentId: String) = refreshTokens.containsValue(agentId)

    /** Makes every access token issued so far expire, as time would. */
    @Synchronized
    fun expireAccessTokens() {
        accessTokens.replaceAll { _, v -> v.first to 0L }
    }

    /** Ends the agent's sessions on the server's side, as an administrator does: its tokens are refused from now on. */
    @Synchronized
    fun revokeTokens(agentId: String) {
        refreshTokens.values.removeIf { it == agentId }
        accessTokens.values.removeIf { it.first == agentId }
    }

    /** A call that reaches an agent: the information that the app later polls or gets by push. */
    @Synchronized
    fun registerCall(providerCallId: String, information: JSONObject) {
        calls[providerCallId] = information
    }

    /** The voice provider's part: the agent's call is over, so the agent is no longer on a call. */
    @Synchronized
    fun callEnded(agentId: String) {
        agents.getValue(agentId).put("on_call", false)
        publishPresence(agentId)
    }

    @Synchronized
    fun setPresence(agentId: String, status: String) {
        agents.getValue(agentId).put("status", status)
        publishPresence(agentId)
    }

    @Synchronized
    fun addCustomerMessage(interactionId: String, body: String) {
        val interaction = interactions.getValue(interactionId)
        interaction.getJSONArray("messages")
            .put(JSONObject().put("author", interaction.getJSONObject("contact_person").getString("endpoint")).put("body", body))
    }

    @Synchronized
    fun interaction(id: String): JSONObject? = interactions[id]

    /** The account's administrator switches a feature flag; the app reads it at its next flag load. */
    @Synchronized
    fun setFeatureFlag(name: String, on: Boolean) {
        featureFlags.put(name, on)
    }

    /** An SMS conversation that reached the inbox (the seed's interaction shape; no assigned_user_id = in the queue). */
    @Synchronized
    fun addInteraction(interaction: JSONObject) {
        interactions[interaction.getString("id")] = interaction.apply { if (!has("messages")) put("messages", JSONArray()) }
    }

    /** How long the chat tokens issued from now on last (the SDK warns 3 minutes before the end); the seed's at first. */
    @Volatile
    var chatTokenLifetimeSeconds = seed.getLong("chat_token_lifetime_seconds")

    /** Whether the account has SMS caller IDs (the seed's with sms); false: none can send SMS. */
    @Volatile
    var smsCallerIds = true

    /** Adds a call to the call history (after the seed's). */
    @Synchronized
    fun addActivity(activity: JSONObject) {
        activities.add(activity)
    }

    /** The address book as it stands (what the app created, edited and deleted). */
    @Synchronized
    fun contacts(): List<JSONObject> = contacts.values.toList()

    /** Adds a contact (with its id), e.g. the nameless one that the backend makes for a new caller. */
    @Synchronized
    fun addContact(contact: JSONObject) {
        contacts[contact.getString("id")] = contact
    }

    /** Paths (regular expressions) that answer 503 while listed: the backend down for them. */
    val unavailable: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    // --- HTTP ---------------------------------------------------------------------------------------------------

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath
            val query = parseQuery(exchange.requestURI.rawQuery ?: "")
            val body = exchange.requestBody.readBytes().decodeToString()
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.path.matches(path) }
            synchronized(this) {
                when {
                    route == null -> error(404, "0000404", "No route for ${exchange.requestMethod} $path")
                    unavailable.any { Regex(it).matches(path) } -> error(503, "0000503", "Unavailable: $path")
                    route.open -> route.handle(Call(exchange, route.path.matchEntire(path)!!, query, body))
                    else -> authorized(exchange) { route.handle(Call(exchange, route.path.matchEntire(path)!!, query, body)) }
                }
            }
        } catch (e: Exception) {
            error(400, "0000400", e.toString())
        }
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        val bytes = reply.bytes ?: reply.body.toByteArray()
        if (reply.bytes == null && reply.body.isNotEmpty()) exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private var currentAgent: JSONObject? = null

    private fun authorized(exchange: HttpExchange, handle: () -> Reply): Reply {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val (agentId, expiry) = accessTokens[token] ?: return error(401, "0011011", "Unknown token")
        if (expiry < System.currentTimeMillis()) return error(401, "0011011", "Token expired")
        val agent = agents.getValue(agentId)
        if (!agent.getBoolean("whitelisted")) return error(403, "0410010", "Not whitelisted")
        currentAgent = agent
        return handle()
    }

    private val me get() = currentAgent!!

    private fun route(method: String, path: String, open: Boolean = false, handle: (Call) -> Reply) {
        routes.add(Route(method, Regex(path), open, handle))
    }

    private fun routes() {
        // entrypoint (regional configuration)
        route("GET", "/accounts/([^/]+)/entrypoint", open = true) { call ->
            received.add("entrypoint" to JSONObject().put("account", call.group(1)))
            val account = seed.getJSONObject("accounts").optJSONObject(call.group(1))
                ?: return@route error(404, "0000404", "No account ${call.group(1)}")
            ok(JSONObject().put("target_issuer", issuer).put("target_gateway", gateway).put("td_region", account.getString("region")))
        }
        // OAuth / OpenID
        route("GET", "/oauth/authorize", open = true) { call ->
            Reply(302, "", mapOf("Location" to authorize(call.exchange.requestURI.toString())))
        }
        route("POST", "/oauth/token", open = true) { call ->
            val form = call.form
            checkAssertion(form, "https://$issuer/oauth/token")?.let { return@route it }
            val agentId = when (form["grant_type"]) {
                "authorization_code" -> codes.remove(form["code"])?.takeIf { it["redirect_uri"] == form["redirect_uri"] && pkce(it, form["code_verifier"]) }?.get("agent")
                "refresh_token" -> refreshTokens.remove(form["refresh_token"])
                else -> null
            } ?: return@route oauthError(400, "0011011", "invalid_grant", "Unknown or used code or refresh token")
            val access = UUID.randomUUID().toString()
            val refresh = UUID.randomUUID().toString()
            accessTokens[access] = agentId to System.currentTimeMillis() + seed.getLong("token_lifetime_seconds") * 1000
            refreshTokens[refresh] = agentId
            // This token answer carries no Cache-Control header. A standard OAuth token endpoint
            // must send "Cache-Control: no-store" with tokens.
            ok(JSONObject().put("token_type", "Bearer").put("access_token", access).put("refresh_token", refresh)
                .put("scope", "agent").put("expires_in", seed.getLong("token_lifetime_seconds")))
        }
        route("POST", "/oauth/end_session", open = true) { call ->
            checkAssertion(call.form, "https://$issuer/oauth/end_session")?.let { return@route it }
            val agentId = refreshTokens.remove(call.form["refresh_token"])
            accessTokens.values.removeIf { it.first == agentId }
            ok(JSONObject())
        }
        // theme assets (not authenticated): the files beside the seed that its theme names
        route("GET", "/assets/(.+)", open = true) { call ->
            val assets = seed.getJSONObject("theme").getJSONObject("assets").let { a -> a.keys().asSequence().map(a::getString).toList() }
            if (call.group(1) !in assets) return@route error(404, "0000404", "No asset ${call.group(1)}")
            val bytes = File(seedDir, call.group(1)).readBytes()
            val etag = "\"" + Base64.getUrlEncoder().withoutPadding().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(bytes)) + "\""
            // The header must equal this one quoted tag exactly. A list of tags, a weak W/ tag or
            // "*" never gives 304 here, although HTTP matches each of them.
            if (call.header("If-None-Match") == etag) Reply(304, "", mapOf("ETag" to etag))
            else Reply(200, "", mapOf("ETag" to etag, "Content-Type" to "image/png"), bytes)
        }
        // logs
        route("POST", "/ios/", open = true) { call -> received.add("log" to call.json); ok(JSONObject()) }

        // the agent
        route("GET", "/callbar/mobile-app/user") { ok(agentJson(me)) }
        // on_call when the agent dials, before_call when the post-call work is done, offline when the agent signs out
        route("POST", "/callbar/user/status/([a-z_]+)") { call ->
            received.add("user_status" to JSONObject(call.body.ifBlank { "{}" }).put("status", call.group(1)))
            when (call.group(1)) {
                "on_call" -> me.put("on_call", true)
                "before_call" -> me.put("on_call", false)
                "offline" -> me.put("on_call", false).put("status", "offline")
                else -> return@route error(400, "0000400", "Unknown user status ${call.group(1)}")
            }
            publishPresence(me.getString("id"))
            ok(JSONObject())
        }
        route("PATCH", "/callbar/mobile-app/agents/([^/]+)/status/([^/]+)") { call ->
            if (call.group(1) != me.getString("id")) return@route error(403, "0000403", "Not your status")
            seed.getJSONArray("statuses").objects().firstOrNull { it.getString("id") == call.group(2) && it.getBoolean("manual") }
                ?: return@route error(400, "0000400", "No manual status ${call.group(2)}")
            me.put("status", call.group(2))
            publishPresence(call.group(1))
            ok(JSONObject().put("via_presence", false).put("status", call.group(2)))
        }
        route("POST", "/users/([^/]+)/presence") { call ->
            agents[call.group(1)] ?: return@route error(404, "0000404", "No agent ${call.group(1)}")
            publishPresence(call.group(1))   // retained: the subscriber gets the current presence first
            ok(JSONObject().put("url", seed.getString("mqtt_url")).put("username", "agent").put("password", "presence")
                .put("client_id", "agent-app-" + call.group(1)).put("topic", presenceTopic(call.group(1))))
        }
        route("PUT", "/users/heartbeat") { call -> received.add("heartbeat" to call.json); ok(JSONObject()) }
        route("POST", "/users/([^/]+)/devices") { call -> received.add("device" to call.json.put("agent_id", call.group(1))); ok(JSONObject()) }
        route("GET", "/callbar/mobile-app/feature-flag") { call ->
            val out = JSONObject()
            call.query["flags"].orEmpty().split(',').filter { it.isNotEmpty() }.forEach { out.put(it, featureFlags.optBoolean(it)) }
            ok(out)
        }
        route("GET", "/callbar/mobile-app/accounts/profile") { ok(themeJson()) }
        route("POST", "/callbar/mobile-app/feedback") { call -> received.add("feedback" to call.json); ok(JSONObject()) }
        route("POST", "/callbar/call/client/([^/]+)") { call -> received.add("looker" to call.json.put("call_sid", call.group(1))); ok(JSONObject()) }

        // Twilio credentials
        route("GET", "/callbar/mobile-app/providers/twilio") {
            ok(JSONObject().put("credentials", JSONObject().put("access_token", "voice-" + me.getString("id"))))
        }
        route("GET", "/callbar/mobile-app/provider-credentials") { call ->
            if (call.query["provider"] != "twilio" || call.query["credentials_type"] != "CHAT") {
                return@route error(400, "0000400", "No credentials ${call.query["credentials_type"]} for ${call.query["provider"]}")
            }
            val token = UUID.randomUUID().toString()
            chatTokens[token] = me.getString("id") to System.currentTimeMillis() / 1000 + chatTokenLifetimeSeconds
            ok(JSONObject().put("credentials", JSONObject().put("chat", JSONObject().put("access_token", token))))
        }

        // agents and ring groups
        route("GET", "/callbar/mobile-app/agents") { call -> agentPage(call) }
        route("GET", "/callbar/mobile-app/agents/([^/]+)") { call ->
            agents[call.group(1)]?.takeIf { it.getString("account_id") == me.getString("account_id") }?.let { ok(remoteAgentJson(it)) } ?: error(404, "0000404", "No agent")
        }
        route("GET", "/callbar/mobile-app/ring-groups") { call ->
            val found = ringGroups.filter { it.contains(call.query["name"].orEmpty(), ignoreCase = true) }
            // v2 answers an object with the count of groups left out; without the header, the plain list
            if (call.header("x-api-version") == "v2") ok(JSONObject().put("ring_groups", JSONArray(found)).put("remaining_count", 0))
            else ok(JSONArray(found))
        }

        // calls
        route("GET", "/callbar/mobile-app/calls-info/([^/]+)") { call ->
            calls[call.group(1)]?.let { ok(it) } ?: error(404, "0000404", "No call ${call.group(1)}")
        }
        route("POST", "/callbar/call/(hold|unhold)") { call -> received.add(call.group(1) to call.json); ok(JSONObject()) }
        route("POST", "/callbar/mobile-app/interactions/([^/]+)/actions/(start_recording|pause_recording)") { call ->
            received.add(call.group(2) to JSONObject().put("interaction_id", call.group(1)))
            val information = calls.values.firstOrNull { it.optString("id") == call.group(1) }
                ?: return@route error(404, "0000404", "No call for interaction ${call.group(1)}")
            if (!information.optBoolean("can_toggle_recording")) return@route error(403, "0000403", "Recording cannot be toggled")
            information.put("is_recording", call.group(2) == "start_recording")
            ok(JSONObject())
        }
        route("POST", "/callbar/mobile-app/transfer(/abort|/merge)?") { call ->
            received.add("transfer" + call.group(1) to call.json)
            val information = calls.values.firstOrNull { it.optString("provider_agent_call_id") == call.json.optString("call_sid") || it.optString("provider_call_id") == call.json.optString("call_sid") }
            information?.let { transfer(it, call.group(1), call.json) }
            ok(JSONObject())
        }
        route("GET", "/contexts/([^/]+)") { call ->
            val fields = seed.getJSONObject("contexts").optJSONArray(call.group(1)) ?: return@route error(404, "0000404", "No context")
            ok(JSONObject().put("fields", fields))
        }
        route("GET", "/callbar/mobile-app/outbound-caller-ids") { call -> callerIdPage(call) }
        route("POST", "/callbar/mobile-app/user/outbound_caller_id") { call ->
            val number = call.json.getString("outbound_caller_id")
            if (number.isNotEmpty() && callerIds.none { it.getString("phone_number") == number }) {
                return@route error(400, "0000400", "No caller ID $number")
            }
            selectedCallerId[me.getString("id")] = number; received.add("outbound_caller_id" to call.json); ok(JSONObject())
        }

        // contacts
        route("GET", "/callbar/contacts") { call -> contactSearch(call) }
        route("GET", "/callbar/contacts/([^/]+)") { call ->
            contacts[call.group(1)]?.let { ok(JSONObject().put("contact", it)) } ?: error(404, "0000404", "No contact")
        }
        route("POST", "/callbar/(?:mobile-app/)?contacts") { call ->
            val contact = JSONObject(call.json.getJSONObject("contact").toString()).put("id", "contact-" + nextId++)
            contacts[contact.getString("id")] = contact
            ok(JSONObject().put("contact", contact))
        }
        route("PATCH", "/callbar/contacts/([^/]+)") { call -> editContact(call.group(1), call.json.getJSONObject("contact")) }
        route("PUT", "/callbar/mobile-app/contacts/([^/]+)") { call ->
            if (contacts[call.group(1)] == null) return@route error(404, "0000404", "No contact")
            val contact = JSONObject(call.json.getJSONObject("contact").toString()).put("id", call.group(1))
            contacts[call.group(1)] = contact
            ok(JSONObject().put("contact", contact))
        }
        route("DELETE", "/callbar/mobile-app/contacts/([^/]+)") { call ->
            if (contacts.remove(call.group(1)) == null) error(404, "0000404", "No contact") else ok(JSONObject())
        }
        // the contact that the agent picked for the call becomes the call's contact
        route("POST", "/callbar/call/contact") { call ->
            val contact = contacts[call.json.getString("customer_id")] ?: return@route error(404, "0000404", "No contact")
            received.add("call_contact" to call.json)
            calls.values.firstOrNull { it.optString("id") == call.json.getString("interaction_id") }
                ?.put("single_contact", true)?.put("contact", contact)
            ok(JSONObject())
        }

        // history
        route("GET", "/callbar/mobile-app/activities") { call -> historyPage(call) }

        // post-call
        route("GET", "/disposition-sets") { call ->
            val sets = JSONArray()
            seed.getJSONArray("disposition_sets").objects().forEach { set ->
                sets.put(JSONObject().put("id", set.getString("id")).put("name", set.getString("name")).apply {
                    if (call.query["embed"] == "dispositions") put("_embedded", JSONObject().put("dispositions", set.getJSONArray("dispositions")))
                })
            }
            ok(JSONObject().put("_embedded", JSONObject().put("disposition_sets", sets)))
        }
        route("POST", "/callbar/call/disposition") { call ->
            val set = seed.getJSONArray("disposition_sets").objects().firstOrNull { it.getString("id") == call.json.getString("disposition_set_id") }
            if (set?.getJSONArray("dispositions")?.objects()?.any { it.getString("id") == call.json.getString("disposition_id") } != true) {
                return@route error(400, "0000400", "No disposition ${call.json.optString("disposition_id")} in set ${call.json.optString("disposition_set_id")}")
            }
            received.add("disposition" to call.json); ok(JSONObject())
        }

        // SMS conversations (omnichannel inbox)
        route("GET", "/callbar/mobile-app/omnichannel/inbox/users/([^/]+)/interactions") { call ->
            ok(JSONArray(interactions.values.filter { it.optString("assigned_user_id") == call.group(1) }.map(::interactionJson)))
        }
        route("GET", "/callbar/mobile-app/omnichannel/inbox/2021-08/interactions") { call -> queuePage(call) }
        route("PATCH", "/callbar/mobile-app/omnichannel/inbox/interactions/([^/]+)") { call ->
            val interaction = interactions[call.group(1)] ?: return@route error(404, "0000404", "No interaction")
            interaction.put("assigned_user_id", call.json.getString("assigned_user_id"))
            ok(JSONObject())
        }
        route("DELETE", "/callbar/mobile-app/omnichannel/inbox/interactions/([^/]+)") { call ->
            if (interactions.remove(call.group(1)) == null) error(404, "0000404", "No interaction") else ok(JSONObject())
        }
        route("POST", "/callbar/mobile-app/omnichannel/inbox/interactions/outbound") { call ->
            val id = "sms-" + nextId++
            val to = call.json.getString("contact_person")
            val name = contacts.values.firstOrNull { c -> c.optJSONArray("phones")?.objects()?.any { it.optString("number") == to } == true }
                ?.getString("name") ?: to
            val interaction = JSONObject().put("id", id).put("contact_person", JSONObject().put("name", name).put("endpoint", to))
                .put("touchpoint", JSONObject().put("value", call.json.getString("touchpoint")))
                .put("date_created", java.time.Instant.now().toString()).put("provider_conversation_id", "CH" + nextId++)
                .put("assigned_user_id", me.getString("id")).put("messages", JSONArray())
            interactions[id] = interaction
            ok(interactionJson(interaction))
        }
    }

    // --- Twilio Conversations (the protocol of the stand-in in stubs/java/com/twilio/conversations) -----------------

    private fun conversationRoutes() {
        val base = "/conversations-standin"
        route("GET", "$base/me", open = true) { call ->
            chatToken(call)?.let { (identity, expiry) ->
                received.add("chat_me" to JSONObject().put("identity", identity))
                ok(JSONObject().put("identity", identity).put("expires_at", expiry))
            } ?: chatRefused()
        }
        route("GET", "$base/conversations", open = true) { call ->
            val identity = chatIdentity(call) ?: return@route chatRefused()
            ok(JSONObject().put("conversations", JSONArray(interactions.values
                .filter { it.optString("assigned_user_id") == identity }.map { conversationJson(it, identity) })))
        }
        route("GET", "$base/conversations/([^/]+)", open = true) { call ->
            val identity = chatIdentity(call) ?: return@route chatRefused()
            conversation(call.group(1))?.let { ok(conversationJson(it, identity)) } ?: chatMissing()
        }
        route("GET", "$base/conversations/([^/]+)/messages", open = true) { call ->
            chatIdentity(call) ?: return@route chatRefused()
            val messages = messages(conversation(call.group(1)) ?: return@route chatMissing())
            val after = call.query["after"]?.toInt()
            val before = call.query["before"]?.toInt()
            val found = when {
                after != null -> messages.filter { it.getInt("index") > after }
                else -> messages.filter { before == null || it.getInt("index") <= before }.takeLast(call.query["count"]?.toInt() ?: 30)
            }
            ok(JSONObject().put("messages", JSONArray(found)))
        }
        route("POST", "$base/conversations/([^/]+)/messages", open = true) { call ->
            val identity = chatIdentity(call) ?: return@route chatRefused()
            val conversation = conversation(call.group(1)) ?: return@route chatMissing()
            val message = JSONObject().put("author", identity).put("body", call.json.opt("body"))
                .put("attributes", call.json.opt("attributes"))
            conversation.getJSONArray("messages").put(message)
            ok(messages(conversation).last())
        }
        route("POST", "$base/conversations/([^/]+)/read-index", open = true) { call ->
            val identity = chatIdentity(call) ?: return@route chatRefused()
            val conversation = conversation(call.group(1)) ?: return@route chatMissing()
            conversation.put("read_index_$identity", call.json.getInt("index"))
            ok(conversationJson(conversation, identity))
        }
        route("POST", "$base/fcm-token", open = true) { call ->
            val identity = chatIdentity(call) ?: return@route chatRefused()
            received.add("chat_fcm_token" to call.json.put("identity", identity))
            ok(JSONObject())
        }
    }

    /** The agent id and expiry of the request's chat token; null for an unknown or expired one. */
    private fun chatToken(call: Call): Pair<String, Long>? =
        chatTokens[call.header("Authorization")?.removePrefix("Bearer ")]?.takeIf { it.second * 1000 > System.currentTimeMillis() }

    private fun chatIdentity(call: Call): String? = chatToken(call)?.first

    private fun chatRefused() = Reply(401, JSONObject().put("code", 401).put("message", "Unknown or expired chat token").toString())

    private fun chatMissing() = Reply(404, JSONObject().put("code", 404).put("message", "No conversation").toString())

    /** By sid, or by unique name: the interaction's id. */
    private fun conversation(sid: String) = interactions.values.firstOrNull { it.getString("provider_conversation_id") == sid || it.getString("id") == sid }

    /** The conversation's messages with their index, sid and date, made the first time that each is read. */
    private fun messages(conversation: JSONObject): List<JSONObject> = conversation.getJSONArray("messages").objects()
        .mapIndexed { index, message ->
            if (!message.has("sid")) {
                // Message sids are built from "IM", the conversation's sid and the index. The
                // conversation sids of SMS interactions created over HTTP are "CH" and a counter.
                // Twilio's own sids are two letters followed by 32 hexadecimal digits.
                message.put("sid", "IM" + conversation.getString("provider_conversation_id") + index).put("index", index)
                    .put("date_created", java.time.Instant.now().toString()).put("type", "text")
                if (!message.has("attributes")) message.put("attributes", JSONObject.NULL)
            }
            message
        }

    private fun conversationJson(conversation: JSONObject, identity: String): JSONObject {
        val count = messages(conversation).size
        val readIndex = conversation.opt("read_index_$identity") as? Int
        return JSONObject().put("sid", conversation.getString("provider_conversation_id")).put("messages_count", count)
            .put("last_message_index", if (count == 0) JSONObject.NULL else count - 1)
            .put("unread_count", readIndex?.let { (count - 1 - it).coerceAtLeast(0) } ?: JSONObject.NULL)
    }

    // --- answers -------------------------------------------------------------------------------------------------

    private fun agentJson(agent: JSONObject) = JSONObject().put("id", agent.getString("id")).put("account_id", agent.getString("account_id"))
        .put("name", agent.getString("name")).put("role", agent.getString("role")).put("statuses", seed.getJSONArray("statuses"))
        .put("refresh_token_periodic_time_in_minutes", seed.getLong("refresh_token_periodic_time_in_minutes"))
        .put("permissions", agent.getJSONArray("permissions")).putOpt("post_call", agent.optJSONObject("post_call"))

    private fun remoteAgentJson(agent: JSONObject) = JSONObject().put("id", agent.getString("id")).put("name", agent.getString("name"))
        .put("status", JSONObject().put("type", if (agent.optBoolean("on_call")) "BUSY" else statusType(agent.getString("status"))))

    private fun statusType(status: String) =
        seed.getJSONArray("statuses").objects().firstOrNull { it.getString("id") == status }?.getString("type") ?: "UNKNOWN"

    private fun agentPage(call: Call): Reply {
        val found = agents.values.filter { it.getString("id") != me.getString("id") && it.getString("account_id") == me.getString("account_id") }
            .filter { it.getString("name").contains(call.query["name"].orEmpty(), ignoreCase = true) }
        return page(call, found.map(::remoteAgentJson)) { items, next, remaining ->
            JSONObject().put("agents", JSONArray(items)).put("_links", JSONObject().apply { next?.let { put("next", it) } })
                .put("remaining_count", remaining)
        }
    }

    private fun callerIdPage(call: Call): Reply {
        val sms = call.query["capability"] == "sms"
        val term = call.query["search"].orEmpty().trim('*')
        val found = callerIds.filter { !sms || (smsCallerIds && it.getBoolean("sms")) }
            .filter { it.getString("phone_number").contains(term) || it.getString("display_name").contains(term, ignoreCase = true) }
            .map { JSONObject().put("phone_number", it.getString("phone_number")).put("display_name", it.getString("display_name")) }
        if (sms) {
            return page(call, found) { items, next, _ ->
                JSONObject().put("outbound_phones", JSONArray(items)).put("_links", JSONObject().apply { next?.let { put("next", it) } })
            }
        }
        val selected = found.firstOrNull { it.getString("phone_number") == selectedCallerId[me.getString("id")] } ?: found.first()
        return ok(JSONObject().put("selected_caller_id", selected).put("outbound_phones", JSONArray(found)))
    }

    private fun contactSearch(call: Call): Reply {
        call.query["phones"]?.let { number ->
            val found = contacts.values.filter { c -> phones(c).any { digits(it) == digits(number) } }
            return ok(JSONObject().put("_embedded", JSONObject().put("contacts", JSONArray(found))))
        }
        // A phone term matches by its digits, so "+1 415" and "1415" find the same numbers.
        val phoneMatch = { t: String -> { c: JSONObject -> digits(t).isNotEmpty() && phones(c).any { digits(it).contains(digits(t)) } } }
        val terms = listOfNotNull(
            call.query["name.loose"]?.let { t -> { c: JSONObject -> c.optString("name").contains(t, true) } },
            call.query["phones.loose"]?.let(phoneMatch),
            call.query["emails.loose"]?.let { t -> { c: JSONObject -> c.optJSONArray("emails")?.toString()?.contains(t, true) == true } },
            call.query["company.loose"]?.let { t -> { c: JSONObject -> c.optString("company").contains(t, true) } },
            // $filter=contains(name,'t') or contains(phone,'t'), quotes in t doubled
            call.query["\$filter"]?.let { f ->
                val tests = Regex("contains\\((name|phone),'((?:[^']|'')*)'\\)").findAll(f).map { it.groupValues[1] to it.groupValues[2].replace("''", "'") }
                    .map { (field, t) -> if (field == "name") { c: JSONObject -> c.optString("name").contains(t, true) } else phoneMatch(t) }.toList()
                val test = { c: JSONObject -> tests.any { it(c) } }
                test
            })
        val found = contacts.values.filter { c -> terms.all { it(c) } }
            .let { list -> if (call.query["sort"] == "name") list.sortedBy { it.optString("name").lowercase() } else list }
        return page(call, found) { items, next, _ ->
            JSONObject().put("_embedded", JSONObject().put("contacts", JSONArray(items)))
                .put("_links", JSONObject().apply { next?.let { put("next", JSONObject().put("href", it)) } })
        }
    }

    private fun phones(contact: JSONObject) = contact.optJSONArray("phones")?.objects()?.map { it.optString("number") }.orEmpty()

    private fun digits(text: String) = text.filter { it.isDigit() }

    private fun editContact(id: String, changes: JSONObject): Reply {
        val contact = contacts[id] ?: return error(404, "0000404", "No contact")
        changes.keys().forEach { contact.put(it, changes.get(it)) }
        return ok(JSONObject().put("contact", contact))
    }

    private fun historyPage(call: Call): Reply {
        val found = activities.filter { call.query["call_type"] != "missed" || it.getString("call_type") == "MISSED_INBOUND" }
            .filter {
                when (call.query["filter_by"]) {
                    "my_user_id" -> it.optString("agent_id") == me.getString("id")
                    "my_ring_groups" -> me.getJSONArray("ring_groups").strings().contains(it.optString("ring_group"))
                    else -> true
                }
            }
            .map { a ->
                val agent = agents[a.optString("agent_id")]
                JSONObject(a.toString()).apply {
                    agent?.let { put("agent", JSONObject().put("name", it.getString("name")).put("is_me", it.getString("id") == me.getString("id"))) }
                }
            }
        return page(call, found) { items, next, _ ->
            JSONObject().put("activities", JSONArray(items)).put("_links", JSONObject().apply { next?.let { put("next", it) } })
        }
    }

    private fun queuePage(call: Call): Reply {
        // order_by=field:asc|desc, by date_created when not given
        val (field, direction) = call.query["order_by"].orEmpty().ifEmpty { "date_created:asc" }.split(':').let { it[0] to it.getOrElse(1) { "asc" } }
        val found = interactions.values.filter { it.optString("assigned_user_id").isEmpty() }
            .sortedBy { it.optString(field) }.let { if (direction == "desc") it.reversed() else it }.map(::interactionJson)
        return page(call, found) { items, next, _ ->
            JSONObject().put("_embedded", JSONArray(items))
                .put("_links", JSONObject().apply { next?.let { put("next", JSONObject().put("href", it)) } }).put("total", found.size)
        }
    }

    private fun interactionJson(interaction: JSONObject) = JSONObject(interaction.toString()).apply { remove("messages") }

    /** Pages of per_page (20 unless asked) items; page is 1-based; next is an absolute URL. */
    private fun page(call: Call, items: List<JSONObject>, shape: (List<JSONObject>, String?, Int) -> JSONObject): Reply {
        val perPage = call.query["per_page"]?.substringBefore(',')?.toIntOrNull() ?: 20
        val page = call.query["page"]?.toIntOrNull() ?: 1
        val from = ((page - 1) * perPage).coerceAtMost(items.size)
        val to = (from + perPage).coerceAtMost(items.size)
        val next = if (to < items.size) {
            val query = (call.query - "page" - "per_page").map { (k, v) -> "$k=" + java.net.URLEncoder.encode(v, "UTF-8") } +
                "page=${page + 1}" + "per_page=$perPage"
            "https://" + (call.header("Host") ?: gateway) + call.exchange.requestURI.rawPath + "?" + query.joinToString("&")
        } else null
        return ok(shape(items.subList(from, to), next, items.size - to))
    }

    private fun themeJson(): JSONObject {
        val theme = seed.getJSONObject("theme")
        val mode = JSONObject().put("colors", theme.getJSONObject("colors")).put("assets", theme.getJSONObject("assets"))
        return JSONObject().put("assets_base_url", "https://$issuer/assets/")
            .put("themes", JSONObject().put("light", mode).put("dark", mode)).put("text", theme.getJSONObject("text"))
    }

    private fun transfer(information: JSONObject, action: String, request: JSONObject) {
        val state = when (action) {
            "/abort" -> "interrupted"
            "/merge" -> "conference"
            else -> "ringing"
        }
        val destination = when {
            request.has("agent_id") -> "agent"
            request.has("ring_group") -> "ring_group"
            else -> "external_number"
        }
        // abort and merge act on the transfer under way; a transfer request starts a new one
        val previous = information.optJSONObject("transfer_information")?.takeIf { action.isNotEmpty() }
        if (previous == null) information.put("call_type", if (request.optBoolean("blind_transfer")) "BLIND_TRANSFER" else "WARM_TRANSFER")
        information.put("transfer_information", JSONObject()
            .put("type", previous?.optString("type") ?: if (request.optBoolean("blind_transfer")) "blind" else "warm")
            .put("detail", previous?.optString("detail") ?: request.optString("agent_id", request.optString("ring_group", request.optString("phone_number"))))
            .put("state", state).put("destination", previous?.optString("destination") ?: destination).put("requested_by_me", true))
    }

    // --- presence ------------------------------------------------------------------------------------------------

    private fun presenceTopic(agentId: String) = "presence/$agentId"

    /**
     * The presence message that the app reads: a status (available, away, offline...), the description of a custom away
     * status, and the interaction that occupies the agent (a call, after-call work, a busy status).
     */
    private fun publishPresence(agentId: String) {
        val agent = agents.getValue(agentId)
        val status = seed.getJSONArray("statuses").objects().first { it.getString("id") == agent.getString("status") }
        val occupancy = when {
            agent.optBoolean("on_call") -> "voice"
            status.getString("type") == "AFTER_CALL_WORK" -> "after_call_work"
            status.getString("type") == "BUSY" -> "custom_busy"
            else -> null
        }
        val message = JSONObject()
            .put("status", if (status.getString("type") == "AWAY") "away" else if (status.getString("type") == "OFFLINE") "offline" else "available")
            .put("custom_status", if (status.getString("type") == "AWAY" && status.getString("id") != "away") status.getString("description") else "")
            .put("interactions", JSONArray().apply {
                occupancy?.let { put(JSONObject().put("id", status.getString("id")).put("cost", 100).put("channel_name", it)) }
            })
        try {
            val client = mqtt ?: MqttClient(seed.getString("mqtt_url"), "backend-stand-in", MemoryPersistence()).also {
                it.connect(MqttConnectOptions().apply { isCleanSession = true })
                mqtt = it
            }
            client.publish(presenceTopic(agentId), message.toString().toByteArray(), 1, true)
        } catch (e: Exception) {
            System.err.println("Stand-in: presence not published: $e")
        }
    }

    // --- OAuth client assertions ---------------------------------------------------------------------------------

    /** The code verifier against the challenge given to authorize (RFC 7636); a code asked without one needs none. */
    private fun pkce(code: Map<String, String?>, verifier: String?): Boolean {
        val challenge = code["code_challenge"] ?: return true
        if (verifier == null) return false
        // Any method other than S256 is taken as plain, an unknown one included. The verifier's
        // length and characters are not checked. The PKCE standard defines only plain and S256,
        // and it requires a verifier of 43 to 128 unreserved characters.
        val derived = if (code["code_challenge_method"] == "S256") {
            Base64.getUrlEncoder().withoutPadding().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        } else verifier
        return derived == challenge
    }

    private fun checkAssertion(form: Map<String, String>, audience: String): Reply? {
        if (form["client_assertion_type"] != "urn:ietf:params:oauth:client-assertion-type:jwt-bearer") {
            return oauthError(401, "0000401", "invalid_client", "no assertion")
        }
        val parts = form["client_assertion"].orEmpty().split('.')
        if (parts.size != 3) return oauthError(401, "0000401", "invalid_client", "malformed assertion")
        val decoder = Base64.getUrlDecoder()
        val header = JSONObject(String(decoder.decode(parts[0])))
        val claims = JSONObject(String(decoder.decode(parts[1])))
        val key = clientKeys[header.optString("kid")] ?: return oauthError(401, "0000401", "invalid_client", "unknown key")
        val verifier = Signature.getInstance("SHA256withECDSAinP1363Format")
        verifier.initVerify(key)
        verifier.update((parts[0] + "." + parts[1]).toByteArray())
        return when {
            !verifier.verify(decoder.decode(parts[2])) -> oauthError(401, "0000401", "invalid_client", "bad signature")
            claims.optString("aud") != audience -> oauthError(401, "0000401", "invalid_client", "audience ${claims.optString("aud")}")
            // Only requires iss to equal sub. Neither is compared with a client_id, and the
            // header's alg is not read, since every assertion is verified as ES256 with the key
            // named by kid. Standard JWT client authentication requires both iss and sub to be the
            // client's id. A missing exp reads as 0 here, so it is refused as expired.
            claims.optString("iss") != claims.optString("sub") -> oauthError(401, "0000401", "invalid_client", "issuer")
            claims.optLong("exp") * 1000 < System.currentTimeMillis() -> oauthError(401, "0000401", "invalid_client", "expired")
            else -> null
        }
    }

    companion object {
        val PASSWORD = "standin".toCharArray()

        fun ok(json: Any) = Reply(200, json.toString())

        fun error(status: Int, code: String, message: String) =
            Reply(status, JSONObject().put("code", code).put("message", message).toString())

        /** An OAuth error (RFC 6749 5.2) that the app's own error parsing reads too. */
        fun oauthError(status: Int, code: String, error: String, description: String) = Reply(status, JSONObject()
            .put("code", code).put("message", "$error: $description").put("error", error).put("error_description", description).toString())

        fun parseQuery(query: String): Map<String, String> = query.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
        fun JSONArray.strings() = (0 until length()).map { getString(it) }

        /** Starts the stand-in alone: args are the seed file, the folder of its certificate, and the address to serve on. */
        @JvmStatic
        fun main(args: Array<String>) {
            val address = args.getOrElse(2) { "127.0.0.1" }
            val standIn = BackendStandIn(File(args.getOrElse(0) { "stubs/server/seed.json" }), File(args.getOrElse(1) { "target/standin" }),
                address).start()
            println("Backend stand-in on https://$address:443 for ${standIn.hosts}")
            Thread.currentThread().join()
        }
    }
}

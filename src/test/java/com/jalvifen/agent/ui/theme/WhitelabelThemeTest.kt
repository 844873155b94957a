/*
 * Runs the whitelabel theme and asset managers against a local HTTP server on 127.0.0.1. The
 * server answers the profile path with PROFILE, the BASE text inside it replaced by its own URL.
 * Any other request gets 304 when If-None-Match equals assetVersion, and otherwise a fresh PNG
 * tagged with it. assetManager builds a new manager over the same cache folder and preference
 * file, so each call models one app start. Tests cover light and dark lookup with shared texts,
 * the ETag disk cache, and the memory-only path when the cache has no room.
 */
package com.jalvifen.agent.ui.theme

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.FragmentWhitelistBinding
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.InlineDispatcher
import com.jalvifen.agent.ui.LocalServer
import com.jalvifen.agent.ui.json
import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import com.jalvifen.agent.ui.theme.data.CustomizableResourceType.ASSET
import com.jalvifen.agent.ui.theme.data.CustomizableResourceType.COLOR
import com.jalvifen.agent.ui.theme.data.CustomizableResourceType.TEXT
import com.jalvifen.agent.ui.theme.data.HttpWhitelabelThemeService
import com.jalvifen.agent.ui.theme.data.LocalThemeSetting
import com.jalvifen.agent.ui.theme.data.ThemeResource.ThemeAsset
import com.jalvifen.agent.ui.theme.data.ThemeResource.ThemeColor
import com.jalvifen.agent.ui.theme.data.ThemeResource.ThemeText
import com.jalvifen.agent.ui.theme.data.WhitelabelAssetsConfiguration
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration
import com.jalvifen.agent.ui.theme.data.WhitelabelJsonObjectConverter
import com.jalvifen.agent.ui.theme.data.persistence.JalvifenWhitelabelAssetsInMemory
import com.jalvifen.agent.ui.theme.data.persistence.JalvifenWhitelabelAssetsPersistence
import com.jalvifen.agent.ui.theme.data.persistence.SharedPreferencesAssetsCachePersistence
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WhitelabelThemeTest {

    /**
     * A var, so a test can serve a broken profile before loading again.
     */
    private var profile = PROFILE
    /**
     * The ETag of the served assets; changing it to v2 makes the server send a new 2x2 image.
     */
    private var assetVersion = "v1"
    private val server: LocalServer = LocalServer { request ->
        when {
            // Checked first, so profile requests never get a 304.
            request.path == "/callbar/mobile-app/accounts/profile" -> json(profile.replace("BASE", baseUrl))
            request.header("If-None-Match") == assetVersion -> Triple(304, mapOf("ETag" to assetVersion), ByteArray(0))
            else -> Triple(200, mapOf("ETag" to assetVersion), png(if (assetVersion == "v1") 1 else 2))
        }
    }
    /**
     * A getter, because the handler runs on requests only after server is assigned.
     */
    private val baseUrl: String get() = server.baseUrl
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("ASSETS_CACHE_PREFERENCE", Context.MODE_PRIVATE)
    private val service = HttpWhitelabelThemeService(server.baseUrlProvider, server.executor, WhitelabelJsonObjectConverter())
    private val logo = ThemeAsset("logo", "img/logo.png")
    /**
     * Where the disk cache is expected to store img/logo.png: under assets/, with the slash turned
     * into an underscore.
     */
    private val logoFile = File(context.cacheDir, "assets/img_logo.png")

    @After
    fun tearDown() = server.close()

    /** One start of the app: new managers and caches over the same cache folder and preference file. */
    private fun assetManager() = JalvifenThemeAssetManager(service, JalvifenWhitelabelAssetsInMemory(),
        JalvifenWhitelabelAssetsPersistence(context, SharedPreferencesAssetsCachePersistence(preferences)),
        InlineDispatcher(), ServiceErrorFactory())

    /**
     * Returns the last state reported during load; the inline dispatcher finishes the load before
     * it returns, so last is set.
     */
    private fun load(manager: JalvifenThemeAssetManager): State<WhitelabelAssetsConfiguration> {
        var last: State<WhitelabelAssetsConfiguration>? = null
        manager.registerListener(object : StateListener<WhitelabelAssetsConfiguration> {
            override fun onStateUpdate(state: State<WhitelabelAssetsConfiguration>) { last = state }
        })
        manager.load(service.getWhitelabelConfiguration())
        return last!!
    }

    @Test
    fun `the profile gives the colours and assets of the device's light or dark mode and the shared texts`() {
        // Read on every lookup, so switching it to DARK changes later results without a reload.
        var setting = LocalThemeSetting.LIGHT
        val system = object : LocalSystemThemeConfiguration { override fun getSystemThemeSetting() = setting }
        val themes = JalvifenWhitelabelThemeManager(system, assetManager(), service, InlineDispatcher(), ServiceErrorFactory())
        var last: State<WhitelabelConfiguration>? = null
        themes.setup()
        themes.registerListener(object : StateListener<WhitelabelConfiguration> {
            override fun onStateUpdate(state: State<WhitelabelConfiguration>) { last = state }
        })

        themes.loadTheme()
        assertEquals(State.Name.LOADED, last!!.name)
        assertEquals("${baseUrl}static/", last!!.value!!.assetsBaseUrl)
        assertEquals(ThemeColor("primary500", "#102030"), themes.getActualResource(CustomizableResourceKey(COLOR, "primary500")))
        // midnight800 has the same value in both themes; primary500 differs, which is how the mode
        // switch shows.
        assertEquals(ThemeColor("midnight800", "#0A0A0A"), themes.getActualResource(CustomizableResourceKey(COLOR, "midnight800")))
        assertEquals(logo, themes.getActualResource(CustomizableResourceKey(ASSET, "logo")))
        setting = LocalThemeSetting.DARK
        assertEquals(ThemeColor("primary500", "#A0B0C0"), themes.getActualResource(CustomizableResourceKey(COLOR, "primary500")))
        assertEquals(ThemeAsset("logo", "img/logo-dark.png"), themes.getActualResource(CustomizableResourceKey(ASSET, "logo")))
        assertEquals(ThemeText("whitelist_contact_support_message", "Call us"),
            themes.getActualResource(CustomizableResourceKey(TEXT, "whitelist_contact_support_message")))
        // the whitelist screen shows the company's text
        val whitelist = FragmentWhitelistBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme)))
        // Maps the theme onto the inflated view with a fresh asset manager; only the text is
        // checked.
        ThemeColorsController(JalvifenThemeResourcesMapper(themes, assetManager(), JalvifenThemeResourcesMapperRepository(context)))
            .applyWhitelabelTheme(whitelist.root)
        assertEquals("Call us", whitelist.noPermissionText.text.toString())
        // The profile has no 900 shade for primary, so there is no resource to serve.
        assertNull(themes.getActualResource(CustomizableResourceKey(COLOR, "primary900")))

        // A profile missing one of its parts fails the whole load, and no resource is served.
        profile = PROFILE.replace("\"text\"", "\"texts\"")
        // With "text" renamed, the load ends in ERROR, and the colours loaded before are no longer
        // served.
        themes.loadTheme()
        assertEquals(State.Name.ERROR, last!!.name)
        assertTrue(last!!.error is ServiceException)
        assertNull(themes.getActualResource(CustomizableResourceKey(COLOR, "primary500")))
    }

    @Test
    fun `assets are kept on disk with their ETag and asked for again with it, a 304 keeping the stored copy`() {
        // Registers free space for the cache folder, which lets assets be written to disk; the
        // memory-only test leaves this out.
        ShadowStatFs.registerStats(context.cacheDir, 100_000, 100_000, 100_000)
        val first = assetManager()
        assertEquals(State.Name.LOADED, load(first).name)
        val assetRequests = server.requests.filter { it.path.startsWith("/static/") }
        // Both theme logos are fetched on load, dark first.
        assertEquals(listOf("/static/img/logo-dark.png", "/static/img/logo.png"), assetRequests.map { it.path })
        // No ETag is stored yet, so each first request carries an empty If-None-Match.
        assertTrue(assetRequests.all { it.header("If-None-Match") == "" })
        assertArrayEquals(png(1), logoFile.readBytes())
        // The ETag is stored under the asset's path as the key.
        assertEquals("v1", preferences.getString("img/logo.png", null))
        assertNotNull(first.loadAsset(logo))

        val second = assetManager()
        assertEquals(State.Name.LOADED, load(second).name)
        // The second start sends the stored v1; the server's 304 leaves the file unchanged.
        assertEquals("v1", server.requests.last().header("If-None-Match"))
        assertArrayEquals(png(1), logoFile.readBytes())
        assertNotNull(second.loadAsset(logo))

        // Now the server answers 200 with the 2x2 image, which replaces the file and stores v2.
        assetVersion = "v2"
        load(assetManager())
        assertArrayEquals(png(2), logoFile.readBytes())
        assertEquals("v2", preferences.getString("img/logo.png", null))
    }

    @Test
    fun `without room in the cache the assets are held in memory only and fetched whole on the next start`() {
        // No free space is registered, so nothing reaches the disk or the preferences.
        val first = assetManager()
        assertEquals(State.Name.LOADED, load(first).name)
        assertFalse(logoFile.exists())
        assertNull(preferences.getString("img/logo.png", null))
        assertNotNull(first.loadAsset(logo))

        val second = assetManager()
        // A new start has an empty memory cache and no file on disk, so nothing is served until it
        // loads.
        assertNull(second.loadAsset(logo))
        load(second)
        // With no ETag stored, the request carries an empty If-None-Match and gets the whole
        // asset.
        assertEquals("", server.requests.last().header("If-None-Match"))
        assertNotNull(second.loadAsset(logo))
    }

    /**
     * A blank size-by-size PNG; sizes 1 and 2 give different bytes, which tells the v1 and v2
     * images apart.
     */
    private fun png(size: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", it) }
            .toByteArray()

    private companion object {
        // Colours are grouped by name and shade, and lookups use the two joined, e.g. primary and
        // 500 give primary500.
        fun theme(primary: String, logo: String) = """{"colors":{"primary":{"500":"$primary","700":"#111111"},
            "midnight":{"800":"#0A0A0A"}},"assets":{"logo":"$logo"}}"""

        // BASE is replaced by the server's URL when served, so assets_base_url resolves to the
        // same server's static/ path.
        val PROFILE = """{"assets_base_url":"BASEstatic/","themes":{"light":${theme("#102030", "img/logo.png")},
            "dark":${theme("#A0B0C0", "img/logo-dark.png")}},"text":{"whitelist_contact_support_message":"Call us"}}"""
    }
}

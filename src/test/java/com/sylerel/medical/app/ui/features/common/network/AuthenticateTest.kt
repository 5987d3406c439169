/*
 * Runs authenticate against AuthServer on loopback. With the right key it returns null and stores
 * the decrypted tokens both in AuthRepo and in the "auth" preferences. An empty key or a missing
 * userId comes back as error text instead.
 */
package com.sylerel.medical.app.ui.features.common.network

import AuthServer
import com.sun.net.httpserver.HttpServer
import com.sylerel.medical.app.data.models.StaticData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AuthenticateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = Base64.getEncoder().encodeToString(ByteArray(16) { it.toByte() })
    /**
     * Port 0 lets the system pick a free port, read back into url; JUnit makes a new instance, and
     * so a new server, for each test.
     */
    private val server: HttpServer = AuthServer.start(0, key)
    private val url = "http://127.0.0.1:${server.address.port}/"

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun savesDecryptedTokens() = runBlocking {
        val repo = AuthRepo(app, url, key)

        assertNull(authenticate(repo))

        val prefs = app.getSharedPreferences("auth", 0)
        assertNotNull(repo.accessToken)
        assertEquals(repo.accessToken, prefs.getString("accessToken", null))
        assertEquals(repo.refreshToken, prefs.getString("refreshToken", null))
    }

    @Test
    fun reportsMissingKeyAndRefusedRequest() = runBlocking {
        assertEquals("The list is empty. a1", authenticate(AuthRepo(app, url, "")))

        // A null user id fails the server's check with 400, which authenticate reports together
        // with the status and body.
        StaticData.userId = null
        assertEquals(
            "The list is empty. 400 (f1): {\"error\":\"userId missing\"}",
            authenticate(AuthRepo(app, url, key))
        )
    }
}

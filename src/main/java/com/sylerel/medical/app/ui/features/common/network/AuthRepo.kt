/*
 * Bundles what authentication needs: an ApiService for the base URL, the client key, string lookup
 * through the Context, and the current token pair. Tokens start null in each new instance, because
 * nothing reads them back from preferences.
 */
package com.sylerel.medical.app.ui.features.common.network

import android.content.Context
import android.util.Base64
import com.sylerel.medical.app.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AuthRepo(
    private val context: Context,
    baseUrl: String = BuildConfig.API_URL,
    private val key: String = BuildConfig.CLIENT_AUTH_KEY
) {
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    var accessToken: String? = null
        private set
    var refreshToken: String? = null
        private set

    /** The base64 key decoded, or null when none is set. */
    fun getSymmetricKeyClientAuth(): ByteArray? =
        if (key.isEmpty()) null else Base64.decode(key, Base64.DEFAULT)

    fun getString(id: Int): String = context.getString(id)

    fun saveAndSetTokens(accessToken: String, refreshToken: String) {
        // apply updates the in-memory preferences at once and writes them to disk later, so a read
        // right after this call already sees both tokens.
        context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
            .putString("accessToken", accessToken)
            .putString("refreshToken", refreshToken)
            .apply()
        this.accessToken = accessToken
        this.refreshToken = refreshToken
    }
}

/*
 * JSON shapes of the auth exchange; Gson ignores Kotlin nullability, so fromJson leaves a missing
 * token field null despite its non-null type.
 */
package com.sylerel.medical.app.ui.features.common.network

import com.google.gson.Gson

data class AuthData(val packageName: String, val versionCode: Int, val userId: String?)

data class AuthResponse(val encryptedResponse: String?)

data class TokenResponse(val accessToken: String, val refreshToken: String) {
    companion object {
        fun fromJson(json: String): TokenResponse = Gson().fromJson(json, TokenResponse::class.java)
    }
}

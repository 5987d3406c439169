/*
 * Sends an authentication request with fixed identifiers and the stored user id. On an HTTP
 * success, it decrypts the body's encrypted payload with the repo's client symmetric key and hands
 * the parsed access and refresh tokens to the repo. It returns null on success. Otherwise it
 * returns an error string: a localized message plus a short marker ("a1", "a2") or the HTTP code
 * and error body.
 */
package com.sylerel.medical.app.ui.features.common.network

import com.sylerel.medical.app.R
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.utils.CryptoUtils
import com.sylerel.medical.app.utils.Log

// Function for authentication request
 suspend fun authenticate(repo: AuthRepo): String? {
    Log.d("AUTH", "")

    val authReq = AuthData(
        "com.soft24hours.encyclopedia.bacteria.infections.free.offline",
        16003022,
        StaticData.userId
    )

    Log.d("AUTH", authReq.toString())

    val authResponse = repo.apiService.authenticate(authReq)
    Log.d("AUTH", authResponse.isSuccessful.toString())

    // Проверяем успешность ответа
    return if (authResponse.isSuccessful) {
        val symmetricKey = repo.getSymmetricKeyClientAuth()
        Log.d("AUTH", symmetricKey?.size.toString())
        if (symmetricKey == null) {
            return "${repo.getString(R.string.empty_list)} a1"
        }

        val encryptedResponse = authResponse.body()?.encryptedResponse
        Log.d("AUTH", "")

        if (encryptedResponse == null) {
            "${repo.getString(R.string.empty_list)} a2"
        } else {
            // There is no try/catch here, so exceptions from decrypt or fromJson reach the caller
            // instead of becoming a returned string.
            val decryptedJson = CryptoUtils.decrypt(encryptedResponse, symmetricKey)
            val tokenResponse = TokenResponse.fromJson(decryptedJson)

            repo.saveAndSetTokens(tokenResponse.accessToken, tokenResponse.refreshToken)

            Log.d("AUTH", "accessToken received")

            null // Успешный результат
        }
    } else {
        "${repo.getString(R.string.empty_list)} " +
                "${authResponse.code()} (f1): ${authResponse.errorBody()?.string()}"
    }


}

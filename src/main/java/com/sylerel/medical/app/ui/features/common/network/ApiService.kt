/*
 * One suspending POST to auth that carries AuthData as JSON; HTTP error statuses come back as a
 * Response instead of being thrown.
 */
package com.sylerel.medical.app.ui.features.common.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("auth")
    suspend fun authenticate(@Body authData: AuthData): Response<AuthResponse>
}

package com.torvolio.restokitchen.ui.activity.auth.login.model

/**
 * GetAuth reply; token is saved under "bearerTokens" and sent as "Bearer <token>".
 */
data class TokanModel(
    val token: String
)

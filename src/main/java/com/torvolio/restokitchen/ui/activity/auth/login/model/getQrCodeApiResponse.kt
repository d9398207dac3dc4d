package com.torvolio.restokitchen.ui.activity.auth.login.model

/**
 * GenerateQrCode reply; data and its code may be missing, so both are nullable.
 */
data class getQrCodeApiResponse(
    val `data`: Data?,
    val message: String?,
    val status: Boolean
) {
    /**
     * code is shown as the QR image and then passed to ScanQrCode.
     */
    data class Data(
        val code: String?
    )
}

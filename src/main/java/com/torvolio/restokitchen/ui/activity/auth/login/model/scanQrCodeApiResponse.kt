package com.torvolio.restokitchen.ui.activity.auth.login.model

/**
 * ScanQrCode reply; a non-empty returned_LoginPwd is used as the kitchen login code.
 */
data class scanQrCodeApiResponse(
    val `data`: Data?,
    val message: String?,
    val status: Boolean
) {
    /**
     * Null or empty until another device has approved the code.
     */
    data class Data(
        val returned_LoginPwd: String?
    )
}

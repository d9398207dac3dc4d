package com.torvolio.restokitchen.ui.activity.auth.login.model

/**
 * KitchenLogin reply; the whole object is also stored as JSON under "CUSTOMER_DATA" and read back.
 */
data class LoginResponce(
    val `data`: Data,
    val message: String,
    val status: Boolean
) {
    /**
     * The three ids the app reads; kitchenScreenID is saved as "Kichenid", personalID as "Personal_ID".
     */
    data class Data(
        val businessID: Int,
        val kitchenScreenID: Int,
        val personalID: Int
    )
}

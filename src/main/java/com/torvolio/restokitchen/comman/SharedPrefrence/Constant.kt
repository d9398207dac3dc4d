/*
 * Holds named string constants, together with a table of UI label texts keyed by integer id.
 */
package com.torvolio.restokitchen.comman.SharedPrefrence

object Constant {
    /**
     * These are plain strings compared by content, so two constants with the same value would
     * refer to the same entry.
     */
    const val KEY_ISLOGIN: String = "isLogin"
    /**
     * Declared var, unlike its neighbours, so code can reassign it at runtime; every later read
     * sees the change.
     */
    var tokenFireBase: String = "tokenFireBase"
    const val RECEIPT_TEST: String = "RECEIPT_TEST"
    const val AppUpdateDate: String = "AppUpdateDate"
    const val CreatePass: String = "CreatePass"
    const val Personal_ID: String = "Personal_ID"
    const val Kichenid: String = "Kichenid"
    const val LoggerData: String = "LoggerData"
    const val UN_PRINTED_BITMAP: String = "UN_PRINTED_BITMAP"
    /**
     * Unlike the others, its value "80MM" differs from its name.
     */
    const val TICKET_TYPE: String = "80MM"
    const val Personal_ID2: String= "Personal_ID2"
    const val userLogin: String = "userLogin"
    const val POINTCHART: String= "POINTCHART"
    const val PointsAmountData: String= "PointsAmountData"
    const val PointsAmountDataCopy: String = "PointsAmountDataCopy"
    const val googlePassLink: String= "googlePassLink"

    const val customer_PhoneNumber: String= "customer_PhoneNumber"
    const val customer_Email: String= "customer_Email"
    /**
     * These have no declared type; Kotlin infers String from the literal.
     */
    const val AUTO_ACCEPT_CHECKED = "AUTO_ACCEPT_CHECKED"
    const val PRINTER_IP_ADDRESS = "PRINTER_IP_ADDRESS"

    const val bearerTokens: String  = "bearerTokens"
    const val CUSTOMER_DATA = "CUSTOMER_DATA"

    /**
     * Mutable, so entries can be added or replaced at runtime. The ids skip 6, 19 and 49, so
     * looking up those ids, or any id above 65, returns null.
     */
    val staticTextMap: MutableMap<Int, String> = mutableMapOf(
        1 to "Login",
        2 to "Email",
        3 to "Enter your email",
        4 to "Enter your password",
        5 to "Forgot Password?",
        7 to "Don’t have an account? Create new account",
        8 to "Or",
        9 to "Login with Google",
        10 to "Login with Apple",
        11 to "Login with SMS",
        12 to "Register",
        13 to "Name",
        14 to "Your name",
        15 to "Phone Number",
        16 to "Example : 5143812345",
        17 to "Retype Password",
        18 to "Enter your password again",
        20 to "Have an account? Login here",
        21 to "Sign Up with Google",
        22 to "Sign Up with Apple",
        23 to "Home",
        24 to "Scan",
        25 to "Setting",
        26 to "All",
        27 to "Redeemed",
        28 to "Earned",
        29 to "Points",
        30 to "Points Chart",
        31 to "Redeem",
        32 to "Scan to reward & redeem points",
        33 to "Settings",
        34 to "Account",
        35 to "Edit Profile",
        36 to "Edit Email",
        37 to "Reset Password",
        38 to "App Settings",
        39 to "Notifications",
        40 to "Terms & Conditions",
        41 to "Privacy Policy",
        42 to "Call us",
        43 to "Log Out",
        44 to "Delete Account",
        45 to "Apply",
        46 to "Forget Password",
        47 to "Reset",
        48 to "Get Code",
        50 to "Verify Code",
        51 to "Enter 4 digit code that we have sent to your number",
        52 to "Verify",
        53 to "Password",
        54 to "Important Documents",
        55 to "Cancel",
        56 to "Do you want to delete Account ?",
        57 to "Card Number",
        58 to "Yes",
        59 to "Ok",
        60 to "New Update Available :",
        61 to "Update",
        62 to "Add to Apple Wallet",
        63 to "Add to Google Wallet",
        64 to "Do you want to logout ?",
        65 to "Delete",
    )

}

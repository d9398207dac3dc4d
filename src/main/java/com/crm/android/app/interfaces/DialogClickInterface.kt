package com.crm.android.app.interfaces

/**
 * Callback for DialogUtils.logoutDialog; sureClickEvent runs after the logout button dismisses it.
 */
interface DialogClickInterface {
    fun sureClickEvent()
}

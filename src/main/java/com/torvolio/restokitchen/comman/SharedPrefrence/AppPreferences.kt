/*
 * Wraps one private SharedPreferences file named MyAppPreferences for string values, with a
 * process-wide instance from getInstance. saveString blocks until the value is written, while
 * clearPreferences and removePreference are queued with apply.
 */
package com.torvolio.restokitchen.comman.SharedPrefrence

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "MyAppPreferences"
        @Volatile private var instance: AppPreferences? = null

        // Double-checked locking: the volatile read skips the lock once the instance is set, and
        // the second check inside synchronized stops two threads from both creating one. Only the
        // Context of the first call is used.
        fun getInstance(context: Context): AppPreferences {
            return instance ?: synchronized(this) {
                instance ?: AppPreferences(context).also { instance = it }
            }
        }
    }

    fun saveString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).commit()
    }

    // Method to get a String preference
    fun getString(key: String, defaultValue: String = ""): String {
        // Returns defaultValue when the key is absent.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    // Method to clear all preferences
    fun clearPreferences() {
        sharedPreferences.edit().clear().apply()
    }

    // Remove a specific preference
    fun removePreference(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

}

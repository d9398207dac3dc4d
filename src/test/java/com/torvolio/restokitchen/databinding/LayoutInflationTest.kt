/*
 * Inflates the home layout through ActivityHomeBinding and checks that the included app bar and
 * the fancy layout are bound to their ids.
 */
package com.torvolio.restokitchen.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.torvolio.restokitchen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutInflationTest {
    @Test
    fun homeLayoutInflatesThroughItsBindingWithTheIncludedAppBar() {
        // The application is wrapped in the app's theme, as an activity would be, before
        // inflating.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_RestoScreen2)
        val binding = ActivityHomeBinding.inflate(LayoutInflater.from(context))
        // The toggle must be reachable through the binding of the included app bar.
        assertNotNull(binding.appbar.toggle)
        assertEquals(R.id.fl_fancyLayout, binding.flFancyLayout.id)
        assertEquals(R.id.view_live, binding.appbar.viewLive.id)
    }
}

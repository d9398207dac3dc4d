/*
 * Base for fragments that use view binding. onCreateView creates the binding with getBinding,
 * records the host activity and AppPreferences, and returns the binding root.
 */
package com.torvolio.restokitchen.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.torvolio.restokitchen.comman.SharedPrefrence.AppPreferences

abstract class BaseFragment<VB:ViewBinding> : Fragment() {

    protected var _binding:VB?=null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that window throws
     * a NullPointerException.
     */
    protected val binding get() = _binding!!
    lateinit var mActivity: BaseActivity<VB>
    lateinit var appPreferences: AppPreferences

    var myToken:String=""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View {
        _binding = getBinding(inflater,container)
        // The host must be a BaseActivity or this cast throws, and the type argument is not
        // checked at runtime.
        mActivity = requireActivity() as BaseActivity<VB>
        appPreferences= AppPreferences.getInstance(requireContext())
        return binding.root
    }

    abstract fun getBinding(inflater: LayoutInflater,container: ViewGroup?):VB


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not hold views after they are destroyed.
        _binding=null
    }


    /**
     * Same check as BaseActivity.isInternetAvailable, where only a Wi-Fi, cellular or Ethernet
     * active network counts.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

}

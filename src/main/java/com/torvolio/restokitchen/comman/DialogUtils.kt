/*
 * Shows app-wide dialogs from a companion object: a plain alert with an OK button, a progress
 * spinner that cannot be cancelled, and a logout confirmation. The progress and logout dialogs
 * share the single mDialog slot. Each of them first calls dismissProgress, so opening one closes
 * whichever of the two is showing. mDialog keeps the last created dialog, and through it its
 * Context, until dismissProgress clears it.
 */
package com.torvolio.restokitchen.comman

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import com.crm.android.app.interfaces.DialogClickInterface
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.databinding.LayoutLogoutDialogBinding

class DialogUtils {
    companion object {

        /**
         * Shared by showProgress and logoutDialog; null means no dialog is tracked.
         */
        var mDialog: Dialog? = null


        /**
         * This alert is never stored in mDialog, so dismissProgress cannot close it.
         */
        fun showAlert(context: Context, title: String, message: String) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(title)
            alertDialogBuilder.setMessage(message)
            alertDialogBuilder.setPositiveButton("OK") { dialog, which ->
                dialog.dismiss() // Dismiss the dialog when "OK" button is clicked
            }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }

        fun showProgress(context: Context): Dialog {
            // Closes any earlier progress or logout dialog so that only one is tracked.
            dismissProgress()
            mDialog = Dialog(context)
            mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog?.setContentView(R.layout.custom_progress_bar)
            mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mDialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Back presses and outside taps cannot close it; only dismissProgress does.
            mDialog?.setCancelable(false)
            mDialog?.show()
            return mDialog!!
        }

        fun dismissProgress() {
            if (mDialog != null) {
                // A dialog that exists but is no longer showing keeps its reference here; only a
                // showing one is dismissed and cleared.
                if (mDialog?.isShowing == true) {
                    mDialog?.dismiss()
                    mDialog = null
                }
            }
        }

        /**
         * Both logout buttons share this time. A tap within 500 ms of the last accepted tap on
         * either button is ignored, so Cancel at 1000 ms followed by Logout at 1300 ms does
         * nothing.
         */
        private var mLastClickTime: Long = 0
        fun logoutDialog(context: Context, mCallBack: DialogClickInterface) {
            dismissProgress()
            mDialog = Dialog(context, R.style.Theme_Dialog)
            mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog?.setCancelable(false)
            mDialog?.setCanceledOnTouchOutside(false)

            val mBinding = LayoutLogoutDialogBinding.inflate(LayoutInflater.from(context), null, false)
            mDialog?.setContentView(mBinding.root)

            mBinding.btnLogout.setOnClickListener {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) return@setOnClickListener
                mLastClickTime = SystemClock.elapsedRealtime()
                // The dialog closes before sureClickEvent runs, and mDialog still points to it
                // afterwards.
                mDialog?.dismiss()
                mCallBack.sureClickEvent()
            }

            mBinding.btnCancel.setOnClickListener {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) return@setOnClickListener
                mLastClickTime = SystemClock.elapsedRealtime()
                mDialog?.dismiss()
            }

            mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mDialog?.show()
        }
    }
}

/*
 * Builds one dialog per instance from the inflated layout and reuses it on every showDialog call,
 * which fills in the note before showing it.
 */
package com.torvolio.restokitchen.receiptNoteDialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.torvolio.restokitchen.R
import com.torvolio.restokitchen.databinding.ReceiptNoteDialogBinding

class ReceiptNoteDialog (private val context: Context){

    private val receiptDialog: ReceiptNoteDialogBinding = ReceiptNoteDialogBinding.inflate(LayoutInflater.from(context))
    private val dialogBuilder= AlertDialog.Builder(context, R.style.CustomDialogStyle3)
    private val alertDialog: AlertDialog

    init {
        dialogBuilder.setView(receiptDialog.root)
        alertDialog = dialogBuilder.create()
    }

    /**
     * A null or empty note hides the logo and shows blank text, and any other text shows the logo.
     * The done listener is set again on each call and only dismisses the dialog.
     */
    fun showDialog(kitchenorderNote: String?){

        if (!kitchenorderNote.isNullOrEmpty()) {
            receiptDialog.noteLogo.visibility = View.VISIBLE
        } else {
            receiptDialog.noteLogo.visibility = View.GONE
        }

        receiptDialog.noteText.text = kitchenorderNote ?: ""

        receiptDialog.doneBtn.setOnClickListener{
            alertDialog.dismiss()
        }
        alertDialog.show()

    }

}

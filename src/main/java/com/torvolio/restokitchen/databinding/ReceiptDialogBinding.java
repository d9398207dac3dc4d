/*
 * Holds typed references to the two children of the receipt_dialog layout: a button and an image
 * inside a LinearLayout root. inflate builds the tree and passes the root to bind, which looks up
 * both views by ID and throws if either is missing before building the immutable binding.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ReceiptDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton canelReceipt;

    @NonNull
    public final ImageView receiptImg;

    private ReceiptDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton canelReceipt, @NonNull ImageView receiptImg) {
    this.rootView = rootView;
    this.canelReceipt = canelReceipt;
    this.receiptImg = receiptImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no LayoutParams and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value; a true attachToParent then requires a
    // non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.receipt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, otherwise the cast in the return statement throws
   * ClassCastException after both lookups succeed.
   */
  @NonNull
  public static ReceiptDialogBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // id keeps the ID that failed, so if both views are missing, canel_receipt is reported because
    // it is checked first.
    missingId: {
      id = R.id.canel_receipt;
      AppCompatButton canelReceipt = ViewBindings.findChildViewById(rootView, id);
      if (canelReceipt == null) {
        break missingId;
      }

      id = R.id.receipt_img;
      ImageView receiptImg = ViewBindings.findChildViewById(rootView, id);
      if (receiptImg == null) {
        break missingId;
      }

      return new ReceiptDialogBinding((LinearLayout) rootView, canelReceipt, receiptImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads propagate this exception, so no caller receives a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

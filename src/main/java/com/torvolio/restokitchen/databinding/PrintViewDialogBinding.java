/*
 * Holds typed references to the views of the print_view_dialog layout, whose root is a
 * LinearLayout containing print, sample, test and receipt buttons, a cancel image and a
 * RecyclerView. inflate builds the tree and passes its root to bind, which finds the eight
 * required children by ID, throws on the first missing one, and otherwise builds the immutable
 * binding through the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class PrintViewDialogBinding implements ViewBinding {
    /**
     * Always a LinearLayout, because bind casts the root to that type before constructing the
     * binding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton acbPrintBtn;

    @NonNull
    public final LinearLayout btns;

    @NonNull
    public final ImageView ivCancelBtn;

    @NonNull
    public final AppCompatButton printSample;

    @NonNull
    public final AppCompatButton printSample2;

    @NonNull
    public final AppCompatButton printTest;

    @NonNull
    public final RecyclerView rvOrderDetails;

    @NonNull
    public final AppCompatButton showReceipt;

    /**
     * Called only by bind after all eight lookups returned non-null views.
     */
    private PrintViewDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton acbPrintBtn, @NonNull LinearLayout btns,
      @NonNull ImageView ivCancelBtn, @NonNull AppCompatButton printSample,
      @NonNull AppCompatButton printSample2, @NonNull AppCompatButton printTest,
      @NonNull RecyclerView rvOrderDetails, @NonNull AppCompatButton showReceipt) {
    this.rootView = rootView;
    this.acbPrintBtn = acbPrintBtn;
    this.btns = btns;
    this.ivCancelBtn = ivCancelBtn;
    this.printSample = printSample;
    this.printSample2 = printSample2;
    this.printTest = printTest;
    this.rvOrderDetails = rvOrderDetails;
    this.showReceipt = showReceipt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes get no LayoutParams and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than the parent, which
    // bind relies on for its cast and search.
    View root = inflater.inflate(R.layout.print_view_dialog, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout or the final cast throws ClassCastException, which happens
   * only after every lookup succeeds.
   */
  @NonNull
  public static PrintViewDialogBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // After a break, id still holds the ID that was not found; with print_test and show_receipt
    // both absent, print_test is reported because it is tried first.
    missingId: {
      id = R.id.acb_printBtn;
      // findChildViewById looks only below rootView, so the root's own ID is never matched.
      AppCompatButton acbPrintBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbPrintBtn == null) {
        break missingId;
      }

      id = R.id.btns;
      LinearLayout btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      id = R.id.iv_cancelBtn;
      ImageView ivCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelBtn == null) {
        break missingId;
      }

      id = R.id.print_sample;
      AppCompatButton printSample = ViewBindings.findChildViewById(rootView, id);
      if (printSample == null) {
        break missingId;
      }

      id = R.id.print_sample2;
      AppCompatButton printSample2 = ViewBindings.findChildViewById(rootView, id);
      if (printSample2 == null) {
        break missingId;
      }

      id = R.id.print_test;
      AppCompatButton printTest = ViewBindings.findChildViewById(rootView, id);
      if (printTest == null) {
        break missingId;
      }

      id = R.id.rv_orderDetails;
      RecyclerView rvOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderDetails == null) {
        break missingId;
      }

      id = R.id.show_receipt;
      AppCompatButton showReceipt = ViewBindings.findChildViewById(rootView, id);
      if (showReceipt == null) {
        break missingId;
      }

      return new PrintViewDialogBinding((LinearLayout) rootView, acbPrintBtn, btns, ivCancelBtn,
          printSample, printSample2, printTest, rvOrderDetails, showReceipt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Resolving the int ID with getResourceName makes the message readable, for example ending in
    // com.torvolio.restokitchen:id/show_receipt.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

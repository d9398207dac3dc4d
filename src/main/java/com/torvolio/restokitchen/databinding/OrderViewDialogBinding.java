/*
 * Binds the order_view_dialog layout, whose root is a LinearLayout, to sixteen typed child
 * references: five AppCompatButtons, two LinearLayouts, a ConstraintLayout, two ImageViews, a
 * RecyclerView and five TextViews. The inflate overloads inflate the layout and delegate to bind.
 * bind searches for each child by id in a fixed order and constructs the binding only once all
 * sixteen are found. References are final and set once, and getRoot returns the LinearLayout root.
 * A missing child stops bind with a NullPointerException naming the first absent id.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderViewDialogBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot's covariant return type gives callers LinearLayout methods
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton acbCancelOrderBtn;

  @NonNull
  public final AppCompatButton acbDoneBtn;

  @NonNull
  public final AppCompatButton acbHoldBtn;

  @NonNull
  public final AppCompatButton acbPrintBtn;

  @NonNull
  public final LinearLayout btns;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ImageView ivCancelBtn;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final AppCompatButton noteBtn;

  /**
   * The RecyclerView is only bound here; no adapter or layout manager is attached to it.
   */
  @NonNull
  public final RecyclerView rvOrderDetails;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvStatTime;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvUserName;

  private OrderViewDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton acbCancelOrderBtn, @NonNull AppCompatButton acbDoneBtn,
      @NonNull AppCompatButton acbHoldBtn, @NonNull AppCompatButton acbPrintBtn,
      @NonNull LinearLayout btns, @NonNull ConstraintLayout clLayout,
      @NonNull ImageView ivCancelBtn, @NonNull ImageView ivImg, @NonNull LinearLayout llHeader,
      @NonNull AppCompatButton noteBtn, @NonNull RecyclerView rvOrderDetails,
      @NonNull TextView tvEndTime, @NonNull TextView tvOrderNo, @NonNull TextView tvStatTime,
      @NonNull TextView tvText, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.acbCancelOrderBtn = acbCancelOrderBtn;
    this.acbDoneBtn = acbDoneBtn;
    this.acbHoldBtn = acbHoldBtn;
    this.acbPrintBtn = acbPrintBtn;
    this.btns = btns;
    this.clLayout = clLayout;
    this.ivCancelBtn = ivCancelBtn;
    this.ivImg = ivImg;
    this.llHeader = llHeader;
    this.noteBtn = noteBtn;
    this.rvOrderDetails = rvOrderDetails;
    this.tvEndTime = tvEndTime;
    this.tvOrderNo = tvOrderNo;
    this.tvStatTime = tvStatTime;
    this.tvText = tvText;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and has no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; the optional attach below
    // needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.order_view_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderViewDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // A break leaves id at the failing child. If ll_header and tv_text are both missing, eight
    // lookups succeed, the break happens at ll_header, and tv_text is never examined.
    missingId: {
      id = R.id.acb_cancelOrderBtn;
      // The assignment casts the generic result to AppCompatButton, so a view with this id but of
      // another class throws ClassCastException rather than breaking.
      AppCompatButton acbCancelOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbCancelOrderBtn == null) {
        break missingId;
      }

      id = R.id.acb_doneBtn;
      AppCompatButton acbDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbDoneBtn == null) {
        break missingId;
      }

      id = R.id.acb_holdBtn;
      AppCompatButton acbHoldBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbHoldBtn == null) {
        break missingId;
      }

      id = R.id.acb_printBtn;
      AppCompatButton acbPrintBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbPrintBtn == null) {
        break missingId;
      }

      id = R.id.btns;
      LinearLayout btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      id = R.id.cl_Layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.iv_cancelBtn;
      ImageView ivCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelBtn == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.note_btn;
      AppCompatButton noteBtn = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn == null) {
        break missingId;
      }

      id = R.id.rv_orderDetails;
      RecyclerView rvOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderDetails == null) {
        break missingId;
      }

      id = R.id.tv_endTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_orderNo;
      TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_statTime;
      TextView tvStatTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStatTime == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast happens only after all sixteen lookups succeed, so a root that is not a
      // LinearLayout fails here with ClassCastException. Neighbouring parameters share types (four
      // AppCompatButtons in a row, then five TextViews), so the argument order must follow the
      // constructor exactly.
      return new OrderViewDialogBinding((LinearLayout) rootView, acbCancelOrderBtn, acbDoneBtn,
          acbHoldBtn, acbPrintBtn, btns, clLayout, ivCancelBtn, ivImg, llHeader, noteBtn,
          rvOrderDetails, tvEndTime, tvOrderNo, tvStatTime, tvText, tvUserName);
    }
    // getResourceName converts the stored id to its package:type/entry name, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

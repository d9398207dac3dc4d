/*
 * Binds one order_list_items layout, whose root is a ConstraintLayout, to eighteen typed
 * references: an AppCompatButton, six ConstraintLayouts, three ImageViews, two RecyclerViews and
 * six TextViews. inflate hands the root to bind. bind resolves each required child id in a fixed
 * order and only then calls the private constructor, which stores every reference in a final
 * field. Unlike the other children, container is not looked up by id; it is the root itself, so
 * container and getRoot return the same object. A missing child stops bind with a
 * NullPointerException naming it.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderListItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton acbReProcessBtn;

  /**
   * btnDone and btnHold are typed as ConstraintLayout rather than a button class, so only View and
   * ViewGroup methods are available on them without a cast.
   */
  @NonNull
  public final ConstraintLayout btnDone;

  @NonNull
  public final ConstraintLayout btnHold;

  @NonNull
  public final ConstraintLayout clDataLayout;

  @NonNull
  public final ConstraintLayout clSideLayout;

  /**
   * The same object as rootView. It is assigned from the root in bind, not found by id, so no
   * container id is ever checked for this layout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout data;

  @NonNull
  public final ImageView ivDoneImg;

  @NonNull
  public final ImageView ivHoldImg;

  @NonNull
  public final ImageView ivImgSide;

  /**
   * Neither RecyclerView gets an adapter or layout manager here; the caller has to supply both.
   */
  @NonNull
  public final RecyclerView rvNestedOrderList;

  @NonNull
  public final RecyclerView rvNestedOrderList2;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvHaedTitle;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private OrderListItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton acbReProcessBtn, @NonNull ConstraintLayout btnDone,
      @NonNull ConstraintLayout btnHold, @NonNull ConstraintLayout clDataLayout,
      @NonNull ConstraintLayout clSideLayout, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout data, @NonNull ImageView ivDoneImg, @NonNull ImageView ivHoldImg,
      @NonNull ImageView ivImgSide, @NonNull RecyclerView rvNestedOrderList,
      @NonNull RecyclerView rvNestedOrderList2, @NonNull TextView tvCode,
      @NonNull TextView tvHaedTitle, @NonNull TextView tvNumber, @NonNull TextView tvOrderNo,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.acbReProcessBtn = acbReProcessBtn;
    this.btnDone = btnDone;
    this.btnHold = btnHold;
    this.clDataLayout = clDataLayout;
    this.clSideLayout = clSideLayout;
    this.container = container;
    this.data = data;
    this.ivDoneImg = ivDoneImg;
    this.ivHoldImg = ivHoldImg;
    this.ivImgSide = ivImgSide;
    this.rvNestedOrderList = rvNestedOrderList;
    this.rvNestedOrderList2 = rvNestedOrderList2;
    this.tvCode = tvCode;
    this.tvHaedTitle = tvHaedTitle;
    this.tvNumber = tvNumber;
    this.tvOrderNo = tvOrderNo;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and has no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params, and the root itself,
    // not the parent, is returned and passed to bind.
    View root = inflater.inflate(R.layout.order_list_items, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListItemsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id naming the failed child. With cl_sideLayout and
    // tv_time both absent, the break happens at cl_sideLayout after four successful lookups, and
    // tv_time is never examined.
    missingId: {
      id = R.id.acb_reProcessBtn;
      // The generic return is cast to AppCompatButton by this assignment. A view with this id but
      // of another class causes ClassCastException instead of a break.
      AppCompatButton acbReProcessBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbReProcessBtn == null) {
        break missingId;
      }

      id = R.id.btnDone;
      ConstraintLayout btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnHold;
      ConstraintLayout btnHold = ViewBindings.findChildViewById(rootView, id);
      if (btnHold == null) {
        break missingId;
      }

      id = R.id.cl_dataLayout;
      ConstraintLayout clDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (clDataLayout == null) {
        break missingId;
      }

      id = R.id.cl_sideLayout;
      ConstraintLayout clSideLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSideLayout == null) {
        break missingId;
      }

      // The root view itself is the container.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.data;
      ConstraintLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.iv_doneImg;
      ImageView ivDoneImg = ViewBindings.findChildViewById(rootView, id);
      if (ivDoneImg == null) {
        break missingId;
      }

      id = R.id.iv_holdImg;
      ImageView ivHoldImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHoldImg == null) {
        break missingId;
      }

      id = R.id.iv_imgSide;
      ImageView ivImgSide = ViewBindings.findChildViewById(rootView, id);
      if (ivImgSide == null) {
        break missingId;
      }

      id = R.id.rv_nestedOrderList;
      RecyclerView rvNestedOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvNestedOrderList == null) {
        break missingId;
      }

      id = R.id.rv_nestedOrderList2;
      RecyclerView rvNestedOrderList2 = ViewBindings.findChildViewById(rootView, id);
      if (rvNestedOrderList2 == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_haedTitle;
      TextView tvHaedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHaedTitle == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_orderNo;
      TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The constructor receives nineteen references in field order. Runs of same-typed parameters
      // (six ConstraintLayouts, six TextViews) mean a swapped argument would still compile, so the
      // order must match the constructor's parameter list exactly.
      return new OrderListItemsBinding((ConstraintLayout) rootView, acbReProcessBtn, btnDone,
          btnHold, clDataLayout, clSideLayout, container, data, ivDoneImg, ivHoldImg, ivImgSide,
          rvNestedOrderList, rvNestedOrderList2, tvCode, tvHaedTitle, tvNumber, tvOrderNo, tvTime,
          tvTitle);
    }
    // Reached only through a break; getResourceName renders id as package:type/entry so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

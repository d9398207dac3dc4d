/*
 * Wraps one inflated order_list_items2 layout and holds typed references to its child views, so
 * callers need no repeated id lookups. Either inflate overload inflates the layout and hands the
 * root to bind. bind resolves every required child id in a fixed order and builds the instance; it
 * can also be called directly on a view that is already inflated. All fields are final and set
 * once by the private constructor, so a binding always reflects the view tree it was built from.
 * The first child that cannot be found stops construction with a NullPointerException naming that
 * id.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderListItems2Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final TextView foodName;

  @NonNull
  public final TextView foodName2;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivImg2;

  @NonNull
  public final TextView qty;

  @NonNull
  public final TextView qty2;

  /**
   * Two RecyclerViews are bound, but nothing here attaches an adapter or layout manager to either
   * one; the caller must set both before any rows appear.
   */
  @NonNull
  public final RecyclerView rvNestedOrderList;

  @NonNull
  public final RecyclerView rvNestedOrderList3;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView size2;

  private OrderListItems2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout container2,
      @NonNull TextView foodName, @NonNull TextView foodName2, @NonNull ImageView ivImg,
      @NonNull ImageView ivImg2, @NonNull TextView qty, @NonNull TextView qty2,
      @NonNull RecyclerView rvNestedOrderList, @NonNull RecyclerView rvNestedOrderList3,
      @NonNull TextView size, @NonNull TextView size2) {
    this.rootView = rootView;
    this.container = container;
    this.container2 = container2;
    this.foodName = foodName;
    this.foodName2 = foodName2;
    this.ivImg = ivImg;
    this.ivImg2 = ivImg2;
    this.qty = qty;
    this.qty2 = qty2;
    this.rvNestedOrderList = rvNestedOrderList;
    this.rvNestedOrderList3 = rvNestedOrderList3;
    this.size = size;
    this.size2 = size2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListItems2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListItems2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, when given, only supplies layout params, and
    // attaching is done separately below, so the view returned is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.order_list_items2, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // with no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListItems2Binding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed; only a
    // full pass reaches the return inside it. Example: if both foodName and qty are absent, the
    // pass stops at foodName, so the message names foodName and qty is never checked.
    missingId: {
      id = R.id.container;
      // findChildViewById searches the descendants of rootView, and this assignment casts the
      // result to the declared type. A view with this id but of another class therefore throws
      // ClassCastException instead of breaking out.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container2;
      ConstraintLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.foodName;
      TextView foodName = ViewBindings.findChildViewById(rootView, id);
      if (foodName == null) {
        break missingId;
      }

      id = R.id.foodName2;
      TextView foodName2 = ViewBindings.findChildViewById(rootView, id);
      if (foodName2 == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_img2;
      ImageView ivImg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImg2 == null) {
        break missingId;
      }

      id = R.id.qty;
      TextView qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.qty2;
      TextView qty2 = ViewBindings.findChildViewById(rootView, id);
      if (qty2 == null) {
        break missingId;
      }

      id = R.id.rv_nestedOrderList;
      RecyclerView rvNestedOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvNestedOrderList == null) {
        break missingId;
      }

      id = R.id.rv_nestedOrderList3;
      RecyclerView rvNestedOrderList3 = ViewBindings.findChildViewById(rootView, id);
      if (rvNestedOrderList3 == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size2;
      TextView size2 = ViewBindings.findChildViewById(rootView, id);
      if (size2 == null) {
        break missingId;
      }

      // The root is cast only after all twelve children are found. A root that is not a
      // ConstraintLayout, with every child present, fails here with ClassCastException rather than
      // the missing-view error.
      return new OrderListItems2Binding((ConstraintLayout) rootView, container, container2,
          foodName, foodName2, ivImg, ivImg2, qty, qty2, rvNestedOrderList, rvNestedOrderList3,
          size, size2);
    }
    // getResourceName yields the full package:type/entry form of the id, so the message names the
    // missing view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

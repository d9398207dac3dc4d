/*
 * Holds typed references to the seven child views of one order_list_items3 layout, plus its
 * ConstraintLayout root. The inflate overloads inflate that layout and pass its root to bind. bind
 * looks up each child id in turn and constructs the binding only when all are found; otherwise it
 * throws a NullPointerException naming the first absent id. Fields are final and fixed at
 * construction.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderListItems3Binding implements ViewBinding {
  /**
   * Private, and reached by callers only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView foodName;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivSpace;

  @NonNull
  public final TextView qty;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView tvIngredient;

  private OrderListItems3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView foodName, @NonNull ImageView ivImg,
      @NonNull ImageView ivSpace, @NonNull TextView qty, @NonNull TextView size,
      @NonNull TextView tvIngredient) {
    this.rootView = rootView;
    this.container = container;
    this.foodName = foodName;
    this.ivImg = ivImg;
    this.ivSpace = ivSpace;
    this.qty = qty;
    this.size = size;
    this.tvIngredient = tvIngredient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListItems3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListItems3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the parent's layout params
    // while still returning the layout root itself. Attaching, if requested, happens on the next
    // lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.order_list_items3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListItems3Binding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order container, foodName, ivImg, ivSpace, qty, size, tvIngredient, and a
    // break leaves id at the first one missing. For instance, with only tv_ingredient absent, six
    // lookups succeed and the message names tv_ingredient.
    missingId: {
      id = R.id.container;
      // The assignment casts the generic result, so a view with this id but of another class
      // throws ClassCastException rather than breaking.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.foodName;
      TextView foodName = ViewBindings.findChildViewById(rootView, id);
      if (foodName == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_space;
      ImageView ivSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivSpace == null) {
        break missingId;
      }

      id = R.id.qty;
      TextView qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.tv_ingredient;
      TextView tvIngredient = ViewBindings.findChildViewById(rootView, id);
      if (tvIngredient == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup has succeeded, so this layout's root must
      // be a ConstraintLayout or the call fails with ClassCastException.
      return new OrderListItems3Binding((ConstraintLayout) rootView, container, foodName, ivImg,
          ivSpace, qty, size, tvIngredient);
    }
    // Reached only through a break; getResourceName turns the stored id back into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the order_item layout: a ConstraintLayout root holding a checkbox, an inner
 * ConstraintLayout, a RecyclerView and four TextViews. inflate builds the tree and hands its root
 * to bind, which looks up the seven children in a fixed order and passes them to the private
 * constructor. The first id not found ends the search and is reported by resource name in a
 * NullPointerException. Some ids, such as tv_foodName and tv_toppingsTxt, are also used by
 * OrderItem2Binding; each bind searches only the tree it is given, so the layouts do not
 * interfere.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSelect;

  /**
   * A child found by id, unlike the container fields of other bindings that reuse the root, so it
   * is a different object from getRoot().
   */
  @NonNull
  public final ConstraintLayout clComBoOrderlayout;

  /**
   * The binding only hands over this list view; its adapter and contents are set by whoever holds
   * the binding.
   */
  @NonNull
  public final RecyclerView rvItemOrTopping;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvToppingsTxt;

  /**
   * Only bind calls this, after all seven lookups have returned a view.
   */
  private OrderItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox cbSelect,
      @NonNull ConstraintLayout clComBoOrderlayout, @NonNull RecyclerView rvItemOrTopping,
      @NonNull TextView tvFoodName, @NonNull TextView tvNote, @NonNull TextView tvSize,
      @NonNull TextView tvToppingsTxt) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.clComBoOrderlayout = clComBoOrderlayout;
    this.rvItemOrTopping = rvItemOrTopping;
    this.tvFoodName = tvFoodName;
    this.tvNote = tvNote;
    this.tvSize = tvSize;
    this.tvToppingsTxt = tvToppingsTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the order_item root is returned and parent only lends layout
    // params; attaching is done next on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // Checks run from cb_select to tv_toppingsTxt; if tv_note and tv_size were both missing, the
      // message names tv_note, because the block breaks before tv_size is searched.
      id = R.id.cb_select;
      AppCompatCheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.cl_comBoOrderlayout;
      ConstraintLayout clComBoOrderlayout = ViewBindings.findChildViewById(rootView, id);
      if (clComBoOrderlayout == null) {
        break missingId;
      }

      id = R.id.rv_itemOrTopping;
      RecyclerView rvItemOrTopping = ViewBindings.findChildViewById(rootView, id);
      if (rvItemOrTopping == null) {
        break missingId;
      }

      id = R.id.tv_foodName;
      TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodName == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_toppingsTxt;
      TextView tvToppingsTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvToppingsTxt == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; otherwise ClassCastException is thrown
      // even though every child was found.
      return new OrderItemBinding((ConstraintLayout) rootView, cbSelect, clComBoOrderlayout,
          rvItemOrTopping, tvFoodName, tvNote, tvSize, tvToppingsTxt);
    }
    // id holds the id of the failed lookup; getResourceName turns it into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

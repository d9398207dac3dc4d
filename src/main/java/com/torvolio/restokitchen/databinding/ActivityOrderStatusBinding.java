/*
 * Binds the activity_order_status layout, whose LinearLayout root holds two RecyclerView lists,
 * two images and three text views, to typed fields. Callers go through inflate, which always ends
 * in bind, or call bind on an existing tree. bind looks the seven views up one after another,
 * keeping the current id in a local. If any view is missing, control jumps past the constructor
 * and a NullPointerException names that id. Every field is final and set once in the private
 * constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ActivityOrderStatusBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, unlike most other bindings in this package, and getRoot
   * returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView data;

  @NonNull
  public final ImageView ivPreprairement;

  @NonNull
  public final ImageView ivPreprairement2;

  /**
   * Each RecyclerView is exposed as found; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvPreparationOrder;

  @NonNull
  public final RecyclerView rvReddyOrder;

  @NonNull
  public final TextView tvReadyText;

  @NonNull
  public final TextView tvReddyOrderId;

  private ActivityOrderStatusBinding(@NonNull LinearLayout rootView, @NonNull TextView data,
      @NonNull ImageView ivPreprairement, @NonNull ImageView ivPreprairement2,
      @NonNull RecyclerView rvPreparationOrder, @NonNull RecyclerView rvReddyOrder,
      @NonNull TextView tvReadyText, @NonNull TextView tvReddyOrderId) {
    this.rootView = rootView;
    this.data = data;
    this.ivPreprairement = ivPreprairement;
    this.ivPreprairement2 = ivPreprairement2;
    this.rvPreparationOrder = rvPreparationOrder;
    this.rvReddyOrder = rvReddyOrder;
    this.tvReadyText = tvReadyText;
    this.tvReddyOrderId = tvReddyOrderId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params. Attaching happens through addView
    // below when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_order_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderStatusBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.data;
      TextView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.iv_preprairement;
      ImageView ivPreprairement = ViewBindings.findChildViewById(rootView, id);
      if (ivPreprairement == null) {
        break missingId;
      }

      id = R.id.iv_preprairement2;
      ImageView ivPreprairement2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreprairement2 == null) {
        break missingId;
      }

      id = R.id.rv_preparationOrder;
      RecyclerView rvPreparationOrder = ViewBindings.findChildViewById(rootView, id);
      if (rvPreparationOrder == null) {
        break missingId;
      }

      id = R.id.rv_reddyOrder;
      RecyclerView rvReddyOrder = ViewBindings.findChildViewById(rootView, id);
      if (rvReddyOrder == null) {
        break missingId;
      }

      id = R.id.tv_readyText;
      TextView tvReadyText = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyText == null) {
        break missingId;
      }

      id = R.id.tv_reddyOrderId;
      TextView tvReddyOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvReddyOrderId == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; the cast needs the layout root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityOrderStatusBinding((LinearLayout) rootView, data, ivPreprairement,
          ivPreprairement2, rvPreparationOrder, rvReddyOrder, tvReadyText, tvReddyOrderId);
    }
    // When both lists are missing, the rv_preparationOrder check runs first, so only that name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the list_item layout, whose root is a CardView, to an ImageView, two TextViews and a
 * LinearLayout named viewForeground. inflate builds the tree and passes its root to bind; bind
 * resolves the four children in order and constructs the binding only when all are present,
 * otherwise throwing a NullPointerException that names the first missing id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cartItem;

  @NonNull
  public final TextView cartItemName;

  @NonNull
  public final TextView cartItemPrice;

  @NonNull
  public final LinearLayout viewForeground;

  /**
   * Only bind calls this, with all four children already found, so none of the fields is null.
   */
  private ListItemBinding(@NonNull CardView rootView, @NonNull ImageView cartItem,
      @NonNull TextView cartItemName, @NonNull TextView cartItemPrice,
      @NonNull LinearLayout viewForeground) {
    this.rootView = rootView;
    this.cartItem = cartItem;
    this.cartItemName = cartItemName;
    this.cartItemPrice = cartItemPrice;
    this.viewForeground = viewForeground;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the CardView root is returned and parent only
    // supplies layout params; the optional attach comes next and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // The first lookup to fail stops the chain: if cart_item and cart_item_name were both
      // absent, only cart_item is reported.
      id = R.id.cart_item;
      ImageView cartItem = ViewBindings.findChildViewById(rootView, id);
      if (cartItem == null) {
        break missingId;
      }

      id = R.id.cart_item_name;
      TextView cartItemName = ViewBindings.findChildViewById(rootView, id);
      if (cartItemName == null) {
        break missingId;
      }

      id = R.id.cart_item_price;
      TextView cartItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (cartItemPrice == null) {
        break missingId;
      }

      id = R.id.view_foreground;
      LinearLayout viewForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewForeground == null) {
        break missingId;
      }

      // The root must be a CardView, otherwise this cast throws ClassCastException after all
      // lookups have passed.
      return new ListItemBinding((CardView) rootView, cartItem, cartItemName, cartItemPrice,
          viewForeground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

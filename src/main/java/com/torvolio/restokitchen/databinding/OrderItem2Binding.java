/*
 * Binds the order_item2 layout, a LinearLayout root with two required TextViews, tv_foodName and
 * tv_toppingsTxt. inflate creates the tree and passes its root to bind, which finds both views in
 * that order and builds the binding, or throws a NullPointerException naming the first id it could
 * not find.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderItem2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvToppingsTxt;

  /**
   * Only bind calls this, with both text views already found.
   */
  private OrderItem2Binding(@NonNull LinearLayout rootView, @NonNull TextView tvFoodName,
      @NonNull TextView tvToppingsTxt) {
    this.rootView = rootView;
    this.tvFoodName = tvFoodName;
    this.tvToppingsTxt = tvToppingsTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so the item root is returned and parent only supplies
    // layout params; a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.order_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItem2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // If both views are missing, the error names tv_foodName, since the block is left before
      // tv_toppingsTxt is searched.
      id = R.id.tv_foodName;
      TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodName == null) {
        break missingId;
      }

      id = R.id.tv_toppingsTxt;
      TextView tvToppingsTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvToppingsTxt == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new OrderItem2Binding((LinearLayout) rootView, tvFoodName, tvToppingsTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

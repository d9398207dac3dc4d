/*
 * Binds a topping_item tree, a ConstraintLayout root with a CheckBox and four TextViews, exposing
 * each as a final field. The inflate overloads load the layout and call bind, which looks up the
 * five children in a fixed order and throws for the first one missing; otherwise it wraps them
 * with the root in a new instance. bind also works on a tree already inflated, as long as it holds
 * all five ids.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ToppingItemBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final TextView tvComboNote;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvToppings;

  private ToppingItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull TextView tvComboNote, @NonNull TextView tvFoodName, @NonNull TextView tvSize,
      @NonNull TextView tvToppings) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.tvComboNote = tvComboNote;
    this.tvFoodName = tvFoodName;
    this.tvSize = tvSize;
    this.tvToppings = tvToppings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToppingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToppingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; it only uses parent for the root's layout params, and the
    // addView below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.topping_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToppingItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With cb_select present but tv_size absent, the first three lookups pass, the fourth breaks
    // with id at R.id.tv_size, and the message ends in id/tv_size.
    missingId: {
      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.tv_comboNote;
      TextView tvComboNote = ViewBindings.findChildViewById(rootView, id);
      if (tvComboNote == null) {
        break missingId;
      }

      id = R.id.tv_foodName;
      TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_toppings;
      TextView tvToppings = ViewBindings.findChildViewById(rootView, id);
      if (tvToppings == null) {
        break missingId;
      }

      return new ToppingItemBinding((ConstraintLayout) rootView, cbSelect, tvComboNote, tvFoodName,
          tvSize, tvToppings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

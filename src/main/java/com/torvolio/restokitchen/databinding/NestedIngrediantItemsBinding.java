/*
 * Binds the nested_ingrediant_items layout, whose root is itself the only view: a single TextView.
 * inflate builds it and bind wraps it, with no child lookups, so the only failures are a null or
 * non-TextView root.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torvolio.restokitchen.R;

public final class NestedIngrediantItemsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as the root; bind passes the one cast view for both.
   */
  @NonNull
  public final TextView type;

  private NestedIngrediantItemsBinding(@NonNull TextView rootView, @NonNull TextView type) {
    this.rootView = rootView;
    this.type = type;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedIngrediantItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedIngrediantItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; parent only supplies layout params, and the attach below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.nested_ingrediant_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedIngrediantItemsBinding bind(@NonNull View rootView) {
    // Checked here because, with no child lookup, nothing else would fail early on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    TextView type = (TextView) rootView;
    return new NestedIngrediantItemsBinding((TextView) rootView, type);
  }
}

/*
 * Binds the item_reddy layout: a LinearLayout root holding one required TextView, orderIdTextView.
 * inflate creates the tree and passes its root to bind, which finds that view or throws a
 * NullPointerException carrying its resource name.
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

public final class ItemReddyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderIdTextView;

  /**
   * Reached only from bind once orderIdTextView has been found, so the field is never null.
   */
  private ItemReddyBinding(@NonNull LinearLayout rootView, @NonNull TextView orderIdTextView) {
    this.rootView = rootView;
    this.orderIdTextView = orderIdTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReddyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReddyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root rather than parent; parent, if given, only
    // supplies layout params. A true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.item_reddy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReddyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.orderIdTextView;
      // The id constant is the same one other bindings use; the search is limited to this tree, so
      // it finds only this layout's view.
      TextView orderIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderIdTextView == null) {
        break missingId;
      }

      // ClassCastException here if the root is not a LinearLayout.
      return new ItemReddyBinding((LinearLayout) rootView, orderIdTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_fancy layout to typed fields so callers reach its views without their own
 * lookups. Either inflate overload builds the view tree and hands its root to bind, which finds
 * each required child by id and passes them to the private constructor; bind can also be called on
 * its own with a tree inflated elsewhere. The layout holds paired views, one set with a Land
 * suffix (lists, empty messages) plus landMode and portMode containers, and bind requires every
 * one of them in the same tree. All fields are final and set once, so one binding describes one
 * inflated tree.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class FragmentFancyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout clFancyLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final ConstraintLayout landMode;

  @NonNull
  public final NestedScrollView portMode;

  @NonNull
  public final RecyclerView rvFancyOrders;

  @NonNull
  public final RecyclerView rvFancyOrdersLand;

  @NonNull
  public final RecyclerView rvSelectedOrders;

  @NonNull
  public final RecyclerView rvSelectedOrdersLand;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyMessageLand;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the public fields
   * is ever null.
   */
  private FragmentFancyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clFancyLayout, @NonNull ConstraintLayout container,
      @NonNull Guideline guideLine, @NonNull ConstraintLayout landMode,
      @NonNull NestedScrollView portMode, @NonNull RecyclerView rvFancyOrders,
      @NonNull RecyclerView rvFancyOrdersLand, @NonNull RecyclerView rvSelectedOrders,
      @NonNull RecyclerView rvSelectedOrdersLand, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyMessageLand) {
    this.rootView = rootView;
    this.clFancyLayout = clFancyLayout;
    this.container = container;
    this.guideLine = guideLine;
    this.landMode = landMode;
    this.portMode = portMode;
    this.rvFancyOrders = rvFancyOrders;
    this.rvFancyOrdersLand = rvFancyOrdersLand;
    this.rvSelectedOrders = rvSelectedOrders;
    this.rvSelectedOrdersLand = rvSelectedOrdersLand;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyMessageLand = tvEmptyMessageLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFancyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFancyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root instead of
    // parent; parent only supplies layout params. Attaching is done by hand below, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.fragment_fancy, parent, false);
    // Precondition: attachToParent true needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFancyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Lookups run in a fixed order and the first absent id is reported; if guideLine and landMode
    // were both missing, the error names guideLine, because the block is left before landMode is
    // searched.
    missingId: {
      id = R.id.cl_fancyLayout;
      LinearLayout clFancyLayout = ViewBindings.findChildViewById(rootView, id);
      if (clFancyLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout, before
      // any later lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.landMode;
      ConstraintLayout landMode = ViewBindings.findChildViewById(rootView, id);
      if (landMode == null) {
        break missingId;
      }

      id = R.id.portMode;
      NestedScrollView portMode = ViewBindings.findChildViewById(rootView, id);
      if (portMode == null) {
        break missingId;
      }

      id = R.id.rv_fancyOrders;
      RecyclerView rvFancyOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvFancyOrders == null) {
        break missingId;
      }

      id = R.id.rv_fancyOrdersLand;
      RecyclerView rvFancyOrdersLand = ViewBindings.findChildViewById(rootView, id);
      if (rvFancyOrdersLand == null) {
        break missingId;
      }

      id = R.id.rv_selectedOrders;
      RecyclerView rvSelectedOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedOrders == null) {
        break missingId;
      }

      id = R.id.rv_selectedOrdersLand;
      RecyclerView rvSelectedOrdersLand = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedOrdersLand == null) {
        break missingId;
      }

      id = R.id.tv_emptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tv_emptyMessageLand;
      TextView tvEmptyMessageLand = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessageLand == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new FragmentFancyBinding((ConstraintLayout) rootView, clFancyLayout, container,
          guideLine, landMode, portMode, rvFancyOrders, rvFancyOrdersLand, rvSelectedOrders,
          rvSelectedOrdersLand, tvEmptyMessage, tvEmptyMessageLand);
    }
    // id still holds the id of the lookup that failed; getResourceName turns it into the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

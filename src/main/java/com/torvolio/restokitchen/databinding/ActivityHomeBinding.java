/*
 * Binds the activity_home layout: an app bar included as a nested binding and two frame containers
 * under a ConstraintLayout root. inflate inflates the layout and hands it to bind, which checks
 * the three children in order and throws a NullPointerException naming the first missing id.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included app bar rather than a raw view, so the app bar's own child
   * views are reached through it.
   */
  @NonNull
  public final CommanAppBarBinding appbar;

  @NonNull
  public final FrameLayout flBasicLayout;

  @NonNull
  public final FrameLayout flFancyLayout;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommanAppBarBinding appbar, @NonNull FrameLayout flBasicLayout,
      @NonNull FrameLayout flFancyLayout) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.flBasicLayout = flBasicLayout;
    this.flFancyLayout = flFancyLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false and done by addView below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The view found under the appbar id is passed to CommanAppBarBinding.bind as that binding's
      // own root before the frames are looked up.
      CommanAppBarBinding binding_appbar = CommanAppBarBinding.bind(appbar);

      id = R.id.fl_basicLayout;
      FrameLayout flBasicLayout = ViewBindings.findChildViewById(rootView, id);
      if (flBasicLayout == null) {
        break missingId;
      }

      id = R.id.fl_fancyLayout;
      FrameLayout flFancyLayout = ViewBindings.findChildViewById(rootView, id);
      if (flFancyLayout == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, binding_appbar, flBasicLayout,
          flFancyLayout);
    }
    // Reports whichever id was assigned last before the break, for example fl_fancyLayout when
    // only that frame is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

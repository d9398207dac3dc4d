/*
 * Binds the activity_main layout, two buttons and a text view between them, to typed fields. Both
 * inflate overloads inflate the layout and then call bind. bind finds the three views in a fixed
 * order and constructs the object only if all are present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.torvolio.restokitchen.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it with its ConstraintLayout type rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton mbAdminPanelBtn;

  @NonNull
  public final MaterialButton mbTvCodeBtn;

  @NonNull
  public final TextView tvOrLine;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton mbAdminPanelBtn, @NonNull MaterialButton mbTvCodeBtn,
      @NonNull TextView tvOrLine) {
    this.rootView = rootView;
    this.mbAdminPanelBtn = mbAdminPanelBtn;
    this.mbTvCodeBtn = mbTvCodeBtn;
    this.tvOrLine = tvOrLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a tree with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below rather than done by the inflater; attachToParent
    // true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.mb_adminPanelBtn;
      MaterialButton mbAdminPanelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbAdminPanelBtn == null) {
        break missingId;
      }

      id = R.id.mb_tvCodeBtn;
      MaterialButton mbTvCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbTvCodeBtn == null) {
        break missingId;
      }

      id = R.id.tv_orLine;
      TextView tvOrLine = ViewBindings.findChildViewById(rootView, id);
      if (tvOrLine == null) {
        break missingId;
      }

      // The root is cast only here, so a layout whose root is not a ConstraintLayout fails with
      // ClassCastException after the lookups, not during them.
      return new ActivityMainBinding((ConstraintLayout) rootView, mbAdminPanelBtn, mbTvCodeBtn,
          tvOrLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the face_lock_dialog layout, a ConstraintLayout root with a nested ConstraintLayout, an
 * image, a PinView and a label, to typed final references. inflate builds the tree and hands its
 * root to bind. bind resolves the four children by id in a fixed order and constructs the holder
 * only if all of them are present.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.torvolio.restokitchen.R;

public final class FaceLockDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final PinView pinview;

  @NonNull
  public final TextView tvFLabel;

  private FaceLockDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSuccessLayout, @NonNull ImageView ivImg,
      @NonNull PinView pinview, @NonNull TextView tvFLabel) {
    this.rootView = rootView;
    this.clSuccessLayout = clSuccessLayout;
    this.ivImg = ivImg;
    this.pinview = pinview;
    this.tvFLabel = tvFLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceLockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceLockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on: parent serves only for layout params and the addView below
    // attaches, which fails when the flag is true and parent is null.
    View root = inflater.inflate(R.layout.face_lock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceLockDialogBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    // The first absent view ends the block. If cl_successLayout and iv_img resolve but pinview
    // does not, the message ends with id/pinview and tv_fLabel is never searched.
    missingId: {
      id = R.id.cl_successLayout;
      ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayout == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.pinview;
      // The target type comes from the assignment, so a view at pinview that is not a PinView
      // throws ClassCastException here instead of yielding null.
      PinView pinview = ViewBindings.findChildViewById(rootView, id);
      if (pinview == null) {
        break missingId;
      }

      id = R.id.tv_fLabel;
      TextView tvFLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFLabel == null) {
        break missingId;
      }

      return new FaceLockDialogBinding((ConstraintLayout) rootView, clSuccessLayout, ivImg, pinview,
          tvFLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

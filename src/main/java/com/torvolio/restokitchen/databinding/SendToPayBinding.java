/*
 * Binds a send_to_pay tree rooted at a ConstraintLayout, exposing two buttons, a LinearLayout and
 * a message text view. Inflating goes through bind, which searches for the four children in turn
 * and either returns a fully filled instance or throws naming the first id it could not find.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class SendToPayBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout; unlike the children it is not looked up but
   * taken as passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton acbNoBtn;

  @NonNull
  public final AppCompatButton acbYesBtn;

  @NonNull
  public final LinearLayout llButtonLayout;

  @NonNull
  public final TextView tvMessage;

  private SendToPayBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton acbNoBtn,
      @NonNull AppCompatButton acbYesBtn, @NonNull LinearLayout llButtonLayout,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.acbNoBtn = acbNoBtn;
    this.acbYesBtn = acbYesBtn;
    this.llButtonLayout = llButtonLayout;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendToPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; any attaching is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendToPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through; the inflater gets false and the add happens below, so
    // a null parent with true throws at addView.
    View root = inflater.inflate(R.layout.send_to_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendToPayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step sets id first and breaks on a null lookup, so after the block id holds the id
    // that failed, for example R.id.ll_buttonLayout when both buttons exist but it does not.
    missingId: {
      id = R.id.acb_noBtn;
      AppCompatButton acbNoBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbNoBtn == null) {
        break missingId;
      }

      id = R.id.acb_yesBtn;
      AppCompatButton acbYesBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbYesBtn == null) {
        break missingId;
      }

      id = R.id.ll_buttonLayout;
      LinearLayout llButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (llButtonLayout == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new SendToPayBinding((ConstraintLayout) rootView, acbNoBtn, acbYesBtn, llButtonLayout,
          tvMessage);
    }
    // The message carries the full resource name, such as
    // com.torvolio.restokitchen:id/tv_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

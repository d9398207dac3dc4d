/*
 * Gives typed access to the views of the activity_admin_login layout. Both inflate overloads end
 * in bind, and callers with an already inflated tree can call bind directly. bind looks up eight
 * views under the root in a fixed order and passes them to the private constructor only when every
 * one is found. Otherwise it throws a NullPointerException naming the id that failed. The object
 * never changes after construction, and getRoot returns the same root each time.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.torvolio.restokitchen.R;

public final class ActivityAdminLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reached only through getRoot, which narrows the ViewBinding return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final LinearLayout loginText;

  @NonNull
  public final MaterialButton mbLoginBtn;

  @NonNull
  public final EditText qrCodeInput;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TextView tvCodeLabel;

  @NonNull
  public final TextView tvCreateNewAccount;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivityAdminLoginBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etCode,
      @NonNull LinearLayout llLayout, @NonNull LinearLayout loginText,
      @NonNull MaterialButton mbLoginBtn, @NonNull EditText qrCodeInput, @NonNull ImageView qrcode,
      @NonNull TextView tvCodeLabel, @NonNull TextView tvCreateNewAccount) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.llLayout = llLayout;
    this.loginText = loginText;
    this.mbLoginBtn = mbLoginBtn;
    this.qrCodeInput = qrCodeInput;
    this.qrcode = qrcode;
    this.tvCodeLabel = tvCodeLabel;
    this.tvCreateNewAccount = tvCreateNewAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach and adds the root itself below. A non-null parent is still used by
    // the inflater to build layout params. attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_admin_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminLoginBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block and reports its id.
    int id;
    missingId: {
      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.ll_Layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.loginText;
      LinearLayout loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.mb_loginBtn;
      MaterialButton mbLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbLoginBtn == null) {
        break missingId;
      }

      id = R.id.qr_code_input;
      EditText qrCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInput == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.tv_codeLabel;
      TextView tvCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_createNewAccount;
      TextView tvCreateNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateNewAccount == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityAdminLoginBinding((ConstraintLayout) rootView, etCode, llLayout,
          loginText, mbLoginBtn, qrCodeInput, qrcode, tvCodeLabel, tvCreateNewAccount);
    }
    // id still holds the lookup that failed, so a missing et_code gives a message ending in a
    // resource name of the form package:id/et_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

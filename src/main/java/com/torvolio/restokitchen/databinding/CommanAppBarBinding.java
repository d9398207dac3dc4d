/*
 * Binds the comman_app_bar layout to typed final references: a ConstraintLayout root carrying a
 * checkbox, a radio group with two radio buttons, a refresh image, four action buttons, a circular
 * profile image, a nested ConstraintLayout, a user name label and a plain view. inflate builds the
 * tree and forwards its root to bind. bind resolves all thirteen views by id in one fixed
 * sequence, and the holder exists only if every lookup succeeds. Otherwise a single exception
 * names the first view it could not find.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CommanAppBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox autoPrint;

  /**
   * basic and fancy are looked up separately from toggle, so they resolve wherever they sit below
   * the root, whether or not they are inside that RadioGroup.
   */
  @NonNull
  public final RadioButton basic;

  @NonNull
  public final RadioButton fancy;

  @NonNull
  public final ImageView ivRefreshBtn;

  @NonNull
  public final AppCompatButton mbCompletedBtn;

  @NonNull
  public final AppCompatButton mbExitBtn;

  @NonNull
  public final AppCompatButton mbLogoutBtn;

  @NonNull
  public final AppCompatButton mbOnHoldBtn;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final RadioGroup toggle;

  @NonNull
  public final ConstraintLayout tvThemeModeLayout;

  @NonNull
  public final TextView tvUserName;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without a cast.
   */
  @NonNull
  public final View viewLive;

  private CommanAppBarBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox autoPrint,
      @NonNull RadioButton basic, @NonNull RadioButton fancy, @NonNull ImageView ivRefreshBtn,
      @NonNull AppCompatButton mbCompletedBtn, @NonNull AppCompatButton mbExitBtn,
      @NonNull AppCompatButton mbLogoutBtn, @NonNull AppCompatButton mbOnHoldBtn,
      @NonNull CircleImageView profileImage, @NonNull RadioGroup toggle,
      @NonNull ConstraintLayout tvThemeModeLayout, @NonNull TextView tvUserName,
      @NonNull View viewLive) {
    this.rootView = rootView;
    this.autoPrint = autoPrint;
    this.basic = basic;
    this.fancy = fancy;
    this.ivRefreshBtn = ivRefreshBtn;
    this.mbCompletedBtn = mbCompletedBtn;
    this.mbExitBtn = mbExitBtn;
    this.mbLogoutBtn = mbLogoutBtn;
    this.mbOnHoldBtn = mbOnHoldBtn;
    this.profileImage = profileImage;
    this.toggle = toggle;
    this.tvThemeModeLayout = tvThemeModeLayout;
    this.tvUserName = tvUserName;
    this.viewLive = viewLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommanAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommanAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root for that container, while attaching waits for
    // the explicit addView; a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.comman_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommanAppBarBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    // Because id is reassigned before each lookup, it holds the id of the failed view when control
    // reaches the message below. For example, if every view up to mb_exitBtn resolves but
    // mb_logoutBtn does not, the message ends in id/mb_logoutBtn and the remaining six lookups are
    // skipped.
    missingId: {
      id = R.id.auto_print;
      CheckBox autoPrint = ViewBindings.findChildViewById(rootView, id);
      if (autoPrint == null) {
        break missingId;
      }

      id = R.id.basic;
      RadioButton basic = ViewBindings.findChildViewById(rootView, id);
      if (basic == null) {
        break missingId;
      }

      id = R.id.fancy;
      RadioButton fancy = ViewBindings.findChildViewById(rootView, id);
      if (fancy == null) {
        break missingId;
      }

      id = R.id.iv_refreshBtn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = R.id.mb_completedBtn;
      AppCompatButton mbCompletedBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbCompletedBtn == null) {
        break missingId;
      }

      id = R.id.mb_exitBtn;
      AppCompatButton mbExitBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbExitBtn == null) {
        break missingId;
      }

      id = R.id.mb_logoutBtn;
      AppCompatButton mbLogoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbLogoutBtn == null) {
        break missingId;
      }

      id = R.id.mb_onHoldBtn;
      AppCompatButton mbOnHoldBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbOnHoldBtn == null) {
        break missingId;
      }

      id = R.id.profile_image;
      // The lookup takes its target type from the assignment, so a view at profile_image that is
      // not a CircleImageView fails with ClassCastException rather than giving null.
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.toggle;
      RadioGroup toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.tv_themeModeLayout;
      ConstraintLayout tvThemeModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeModeLayout == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.view_live;
      View viewLive = ViewBindings.findChildViewById(rootView, id);
      if (viewLive == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; the root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new CommanAppBarBinding((ConstraintLayout) rootView, autoPrint, basic, fancy,
          ivRefreshBtn, mbCompletedBtn, mbExitBtn, mbLogoutBtn, mbOnHoldBtn, profileImage, toggle,
          tvThemeModeLayout, tvUserName, viewLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

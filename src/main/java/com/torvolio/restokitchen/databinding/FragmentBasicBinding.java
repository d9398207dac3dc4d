/*
 * Binds the fragment_basic layout, a ConstraintLayout root holding two buttons, four nested
 * ConstraintLayouts, two RecyclerViews and a text view, to typed final references. inflate builds
 * the view tree and passes its root to bind. bind resolves the nine children by id in one fixed
 * sequence and constructs the holder only once every lookup has succeeded, so a holder never
 * contains a null view.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class FragmentBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton abComplateBtn;

  @NonNull
  public final AppCompatButton abProcessBtn;

  /**
   * The four ConstraintLayout fields are separate lookups, so each only needs to exist somewhere
   * below the root; how they nest relative to one another is not checked.
   */
  @NonNull
  public final ConstraintLayout clBasicLayout;

  @NonNull
  public final ConstraintLayout clBottomButton;

  @NonNull
  public final ConstraintLayout clCompleteLayout;

  @NonNull
  public final ConstraintLayout clProcessLayout;

  @NonNull
  public final RecyclerView rvComplateData;

  @NonNull
  public final RecyclerView rvProcessData;

  @NonNull
  public final TextView tvEmptyMessage;

  private FragmentBasicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton abComplateBtn, @NonNull AppCompatButton abProcessBtn,
      @NonNull ConstraintLayout clBasicLayout, @NonNull ConstraintLayout clBottomButton,
      @NonNull ConstraintLayout clCompleteLayout, @NonNull ConstraintLayout clProcessLayout,
      @NonNull RecyclerView rvComplateData, @NonNull RecyclerView rvProcessData,
      @NonNull TextView tvEmptyMessage) {
    this.rootView = rootView;
    this.abComplateBtn = abComplateBtn;
    this.abProcessBtn = abProcessBtn;
    this.clBasicLayout = clBasicLayout;
    this.clBottomButton = clBottomButton;
    this.clCompleteLayout = clCompleteLayout;
    this.clProcessLayout = clProcessLayout;
    this.rvComplateData = rvComplateData;
    this.rvProcessData = rvProcessData;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to build layout params; attaching is done by the addView
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    // id is set before each lookup, so after a break it names the first view not found. For
    // example, if everything through cl_processLayout resolves but rv_complateData does not, the
    // message ends with id/rv_complateData and the last two lookups are skipped.
    missingId: {
      id = R.id.ab_complateBtn;
      AppCompatButton abComplateBtn = ViewBindings.findChildViewById(rootView, id);
      if (abComplateBtn == null) {
        break missingId;
      }

      id = R.id.ab_processBtn;
      AppCompatButton abProcessBtn = ViewBindings.findChildViewById(rootView, id);
      if (abProcessBtn == null) {
        break missingId;
      }

      id = R.id.cl_basicLayout;
      ConstraintLayout clBasicLayout = ViewBindings.findChildViewById(rootView, id);
      if (clBasicLayout == null) {
        break missingId;
      }

      // Resource names are case-sensitive, so this lookup uses cl_BottomButton with a capital B,
      // as rv_ProcessData below does with its capital P.
      id = R.id.cl_BottomButton;
      ConstraintLayout clBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (clBottomButton == null) {
        break missingId;
      }

      id = R.id.cl_completeLayout;
      ConstraintLayout clCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCompleteLayout == null) {
        break missingId;
      }

      id = R.id.cl_processLayout;
      ConstraintLayout clProcessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clProcessLayout == null) {
        break missingId;
      }

      id = R.id.rv_complateData;
      RecyclerView rvComplateData = ViewBindings.findChildViewById(rootView, id);
      if (rvComplateData == null) {
        break missingId;
      }

      id = R.id.rv_ProcessData;
      RecyclerView rvProcessData = ViewBindings.findChildViewById(rootView, id);
      if (rvProcessData == null) {
        break missingId;
      }

      id = R.id.tv_emptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a ConstraintLayout; another root type
      // throws ClassCastException rather than the NullPointerException used for absent views.
      return new FragmentBasicBinding((ConstraintLayout) rootView, abComplateBtn, abProcessBtn,
          clBasicLayout, clBottomButton, clCompleteLayout, clProcessLayout, rvComplateData,
          rvProcessData, tvEmptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

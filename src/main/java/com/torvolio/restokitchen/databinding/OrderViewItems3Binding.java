/*
 * Holds typed references to the views of the order_view_items3 layout, where Done and Hold are
 * ConstraintLayout containers with their own image and label rather than buttons. Either inflate
 * overload builds the tree from that layout and passes its root to bind. bind resolves twenty
 * children by ID in a fixed order, throws on the first missing one, and otherwise hands everything
 * to the private constructor. All fields are final and assigned once, and mainUi and getRoot both
 * refer to the root ConstraintLayout.
 */
package com.torvolio.restokitchen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderViewItems3Binding implements ViewBinding {
    /**
     * The layout's top view; the cast in bind guarantees it is a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * btnDone and btnHold are ConstraintLayout containers, so click handling uses the View
     * listener methods, and their icon and text live in ivDoneImg, tvDone, ivHoldImg and tvHold.
     */
    @NonNull
    public final ConstraintLayout btnDone;

    @NonNull
    public final ConstraintLayout btnHold;

    @NonNull
    public final ConstraintLayout clLayout;

    @NonNull
    public final ConstraintLayout clLayout2;

    @NonNull
    public final ConstraintLayout clSideLayout;

    @NonNull
    public final ImageView ivDoneImg;

    @NonNull
    public final ImageView ivHoldImg;

    @NonNull
    public final ImageView ivImgSide;

    @NonNull
    public final LinearLayout llSecondLayout;

    @NonNull
    public final LinearLayout llTopLayout;

    /**
     * Refers to the same object as rootView; bind assigns the cast root here rather than searching
     * children for it.
     */
    @NonNull
    public final ConstraintLayout mainUi;

    @NonNull
    public final ImageView noteIcon;

    @NonNull
    public final RecyclerView rvOrderDetails;

    @NonNull
    public final TextView tvDone;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvHold;

    @NonNull
    public final TextView tvOrderNo;

    @NonNull
    public final TextView tvStatTime;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final TextView tvUserName;

    /**
     * Typed as plain View, so only View methods apply without a cast.
     */
    @NonNull
    public final View view;

    /**
     * Reached only from bind once every lookup has succeeded, so all fields are non-null.
     */
    private OrderViewItems3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnDone, @NonNull ConstraintLayout btnHold,
      @NonNull ConstraintLayout clLayout, @NonNull ConstraintLayout clLayout2,
      @NonNull ConstraintLayout clSideLayout, @NonNull ImageView ivDoneImg,
      @NonNull ImageView ivHoldImg, @NonNull ImageView ivImgSide,
      @NonNull LinearLayout llSecondLayout, @NonNull LinearLayout llTopLayout,
      @NonNull ConstraintLayout mainUi, @NonNull ImageView noteIcon,
      @NonNull RecyclerView rvOrderDetails, @NonNull TextView tvDone, @NonNull TextView tvEndTime,
      @NonNull TextView tvHold, @NonNull TextView tvOrderNo, @NonNull TextView tvStatTime,
      @NonNull TextView tvText, @NonNull TextView tvUserName, @NonNull View view) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnHold = btnHold;
    this.clLayout = clLayout;
    this.clLayout2 = clLayout2;
    this.clSideLayout = clSideLayout;
    this.ivDoneImg = ivDoneImg;
    this.ivHoldImg = ivHoldImg;
    this.ivImgSide = ivImgSide;
    this.llSecondLayout = llSecondLayout;
    this.llTopLayout = llTopLayout;
    this.mainUi = mainUi;
    this.noteIcon = noteIcon;
    this.rvOrderDetails = rvOrderDetails;
    this.tvDone = tvDone;
    this.tvEndTime = tvEndTime;
    this.tvHold = tvHold;
    this.tvOrderNo = tvOrderNo;
    this.tvStatTime = tvStatTime;
    this.tvText = tvText;
    this.tvUserName = tvUserName;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderViewItems3Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from its XML layout_ attributes and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderViewItems3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate returning the layout's own root; with true it would return
    // parent, and bind would cast and search that instead. The parent is still passed so matching
    // LayoutParams are created.
    View root = inflater.inflate(R.layout.order_view_items3, parent, false);
    // A true attachToParent needs a non-null parent, because addView is invoked on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from order_view_items3; the root must be a ConstraintLayout,
   * otherwise the cast assigned to mainUi throws ClassCastException.
   */
  @NonNull
  public static OrderViewItems3Binding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // id is reassigned before each lookup and left unchanged by a break, so it identifies the
    // first absent view; if tv_hold and view were both missing, tv_hold is reported since it comes
    // first.
    missingId: {
      id = R.id.btnDone;
      // findChildViewById walks the root's children and their descendants but never matches the
      // root itself, so the root view cannot be found this way.
      ConstraintLayout btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnHold;
      ConstraintLayout btnHold = ViewBindings.findChildViewById(rootView, id);
      if (btnHold == null) {
        break missingId;
      }

      id = R.id.cl_Layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.cl_Layout2;
      ConstraintLayout clLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (clLayout2 == null) {
        break missingId;
      }

      id = R.id.cl_sideLayout;
      ConstraintLayout clSideLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSideLayout == null) {
        break missingId;
      }

      id = R.id.iv_doneImg;
      ImageView ivDoneImg = ViewBindings.findChildViewById(rootView, id);
      if (ivDoneImg == null) {
        break missingId;
      }

      id = R.id.iv_holdImg;
      ImageView ivHoldImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHoldImg == null) {
        break missingId;
      }

      id = R.id.iv_imgSide;
      ImageView ivImgSide = ViewBindings.findChildViewById(rootView, id);
      if (ivImgSide == null) {
        break missingId;
      }

      id = R.id.ll_secondLayout;
      LinearLayout llSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSecondLayout == null) {
        break missingId;
      }

      id = R.id.llTopLayout;
      LinearLayout llTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTopLayout == null) {
        break missingId;
      }

      // The root plays the role of mainUi, so it is cast instead of looked up; this cast runs
      // before the later lookups, so a wrong root type fails here.
      ConstraintLayout mainUi = (ConstraintLayout) rootView;

      id = R.id.note_icon;
      ImageView noteIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteIcon == null) {
        break missingId;
      }

      id = R.id.rv_orderDetails;
      RecyclerView rvOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderDetails == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_endTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_hold;
      TextView tvHold = ViewBindings.findChildViewById(rootView, id);
      if (tvHold == null) {
        break missingId;
      }

      id = R.id.tv_orderNo;
      TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_statTime;
      TextView tvStatTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStatTime == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The same rootView is passed as the root and again as mainUi, giving twenty-two arguments
      // for twenty lookups.
      return new OrderViewItems3Binding((ConstraintLayout) rootView, btnDone, btnHold, clLayout,
          clLayout2, clSideLayout, ivDoneImg, ivHoldImg, ivImgSide, llSecondLayout, llTopLayout,
          mainUi, noteIcon, rvOrderDetails, tvDone, tvEndTime, tvHold, tvOrderNo, tvStatTime,
          tvText, tvUserName, view);
    }
    // getResourceName turns the int ID back into a readable name, such as
    // com.torvolio.restokitchen:id/btnHold, so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind, and through it either inflate call, so a layout missing a view
    // fails immediately rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the order_view_items2 layout, so callers reach its three
 * buttons, text views and list directly instead of looking up IDs each time. Both inflate
 * overloads build the view tree from that layout and hand its root to bind. bind finds every
 * required child by ID, stops at the first one absent and throws, and otherwise passes them all to
 * the private constructor. Every field is final and set once, and getRoot returns the same
 * ConstraintLayout that mainUi refers to.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class OrderViewItems2Binding implements ViewBinding {
    /**
     * The top view of the layout; bind casts it to ConstraintLayout, so any other root type fails
     * there rather than reaching this field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton acbDoneBtn;

    @NonNull
    public final AppCompatButton acbHoldBtn;

    @NonNull
    public final AppCompatButton acbNoteBtn;

    @NonNull
    public final ConstraintLayout clLayout;

    @NonNull
    public final ConstraintLayout clLayout2;

    @NonNull
    public final ConstraintLayout clOrderDetails;

    @NonNull
    public final LinearLayout llButtonLayout;

    @NonNull
    public final LinearLayout llSecondLayout;

    @NonNull
    public final LinearLayout llTopLayout;

    /**
     * Same object as rootView, because bind stores the cast root here instead of searching for it
     * among the children.
     */
    @NonNull
    public final ConstraintLayout mainUi;

    @NonNull
    public final ImageView noteIcon;

    @NonNull
    public final RecyclerView rvOrderDetails;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvOrderNo;

    @NonNull
    public final TextView tvStatTime;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final TextView tvUserName;

    /**
     * view and view2 are typed as plain View, so only View methods are available on them without a
     * cast.
     */
    @NonNull
    public final View view;

    @NonNull
    public final View view2;

    /**
     * Only called from bind after all eighteen child lookups returned non-null, so none of these
     * public fields is ever null.
     */
    private OrderViewItems2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton acbDoneBtn, @NonNull AppCompatButton acbHoldBtn,
      @NonNull AppCompatButton acbNoteBtn, @NonNull ConstraintLayout clLayout,
      @NonNull ConstraintLayout clLayout2, @NonNull ConstraintLayout clOrderDetails,
      @NonNull LinearLayout llButtonLayout, @NonNull LinearLayout llSecondLayout,
      @NonNull LinearLayout llTopLayout, @NonNull ConstraintLayout mainUi,
      @NonNull ImageView noteIcon, @NonNull RecyclerView rvOrderDetails,
      @NonNull TextView tvEndTime, @NonNull TextView tvOrderNo, @NonNull TextView tvStatTime,
      @NonNull TextView tvText, @NonNull TextView tvUserName, @NonNull View view,
      @NonNull View view2) {
    this.rootView = rootView;
    this.acbDoneBtn = acbDoneBtn;
    this.acbHoldBtn = acbHoldBtn;
    this.acbNoteBtn = acbNoteBtn;
    this.clLayout = clLayout;
    this.clLayout2 = clLayout2;
    this.clOrderDetails = clOrderDetails;
    this.llButtonLayout = llButtonLayout;
    this.llSecondLayout = llSecondLayout;
    this.llTopLayout = llTopLayout;
    this.mainUi = mainUi;
    this.noteIcon = noteIcon;
    this.rvOrderDetails = rvOrderDetails;
    this.tvEndTime = tvEndTime;
    this.tvOrderNo = tvOrderNo;
    this.tvStatTime = tvStatTime;
    this.tvText = tvText;
    this.tvUserName = tvUserName;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes from the XML get no LayoutParams and
   * the view stays unattached; use the three-argument form when the parent is known.
   */
  @NonNull
  public static OrderViewItems2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderViewItems2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false because with true LayoutInflater.inflate returns the parent, not
    // the layout's own root, and bind would then search and cast the wrong view. Passing parent
    // still lets the inflater build LayoutParams that fit it.
    View root = inflater.inflate(R.layout.order_view_items2, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree built from order_view_items2, including one inflated elsewhere; its root
   * must be a ConstraintLayout or the casts below throw ClassCastException.
   */
  @NonNull
  public static OrderViewItems2Binding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // id always holds the last ID tried, so after a break it names the first missing view; if both
    // tv_endTime and view2 were absent, the exception would report tv_endTime because it is
    // checked earlier.
    missingId: {
      id = R.id.acb_doneBtn;
      // findChildViewById searches only the descendants of rootView, never rootView itself, which
      // is why mainUi below is taken from the root instead of looked up.
      AppCompatButton acbDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbDoneBtn == null) {
        break missingId;
      }

      id = R.id.acb_holdBtn;
      AppCompatButton acbHoldBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbHoldBtn == null) {
        break missingId;
      }

      id = R.id.acb_noteBtn;
      AppCompatButton acbNoteBtn = ViewBindings.findChildViewById(rootView, id);
      if (acbNoteBtn == null) {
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

      id = R.id.cl_orderDetails;
      ConstraintLayout clOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (clOrderDetails == null) {
        break missingId;
      }

      id = R.id.ll_buttonLayout;
      LinearLayout llButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (llButtonLayout == null) {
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

      // The root is mainUi itself; this cast happens before the remaining lookups, so a root of
      // another type fails here with ClassCastException.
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

      id = R.id.tv_endTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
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

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // rootView appears twice in the arguments: once as the root returned by getRoot and once as
      // mainUi.
      return new OrderViewItems2Binding((ConstraintLayout) rootView, acbDoneBtn, acbHoldBtn,
          acbNoteBtn, clLayout, clLayout2, clOrderDetails, llButtonLayout, llSecondLayout,
          llTopLayout, mainUi, noteIcon, rvOrderDetails, tvEndTime, tvOrderNo, tvStatTime, tvText,
          tvUserName, view, view2);
    }
    // The failure names the resource in package:type/entry form, for example
    // com.torvolio.restokitchen:id/tv_orderNo, instead of returning a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind throws, both inflate overloads propagate the same exception, and no caller ever
    // holds a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

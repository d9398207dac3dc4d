/*
 * Gives typed access to the children of a receipt_layout tree through final fields. Either inflate
 * overload loads the layout and passes its root to bind, which looks up each required child and
 * builds the instance through the private constructor; bind also works on a tree inflated
 * elsewhere.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ReceiptLayoutBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot with the narrower LinearLayout type, so callers get it
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView businessName;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView orderInfo;

  @NonNull
  public final ImageView receiptLogo;

  @NonNull
  public final TextView receiptNote;

  /**
   * Refers to the same object as rootView, since bind takes it from the root instead of searching
   * for it.
   */
  @NonNull
  public final LinearLayout receiptRoot;

  @NonNull
  public final TextView time;

  private ReceiptLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView businessName,
      @NonNull View horizontalLine, @NonNull LinearLayout itemContainer,
      @NonNull TextView orderInfo, @NonNull ImageView receiptLogo, @NonNull TextView receiptNote,
      @NonNull LinearLayout receiptRoot, @NonNull TextView time) {
    this.rootView = rootView;
    this.businessName = businessName;
    this.horizontalLine = horizontalLine;
    this.itemContainer = itemContainer;
    this.orderInfo = orderInfo;
    this.receiptLogo = receiptLogo;
    this.receiptNote = receiptNote;
    this.receiptRoot = receiptRoot;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the check below, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.receipt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view in this order; for example a tree lacking both order_info and time reports order_info.
    missingId: {
      id = R.id.business_name;
      TextView businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.order_info;
      TextView orderInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderInfo == null) {
        break missingId;
      }

      id = R.id.receipt_logo;
      ImageView receiptLogo = ViewBindings.findChildViewById(rootView, id);
      if (receiptLogo == null) {
        break missingId;
      }

      id = R.id.receipt_note;
      TextView receiptNote = ViewBindings.findChildViewById(rootView, id);
      if (receiptNote == null) {
        break missingId;
      }

      // A root of another type that holds all the earlier views fails here with a
      // ClassCastException, before time is checked.
      LinearLayout receiptRoot = (LinearLayout) rootView;

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ReceiptLayoutBinding((LinearLayout) rootView, businessName, horizontalLine,
          itemContainer, orderInfo, receiptLogo, receiptNote, receiptRoot, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

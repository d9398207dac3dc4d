/*
 * Gives typed access to the three required children of a receipt_note_dialog tree: a button, an
 * image and a text view. The inflate overloads load the layout and route its root to bind, which
 * finds each child, fails on the first one missing, and otherwise builds the instance around the
 * LinearLayout root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restokitchen.R;

public final class ReceiptNoteDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton doneBtn;

  @NonNull
  public final ImageView noteLogo;

  @NonNull
  public final TextView noteText;

  private ReceiptNoteDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton doneBtn, @NonNull ImageView noteLogo, @NonNull TextView noteText) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.noteLogo = noteLogo;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptNoteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptNoteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only shapes the root's layout params; the explicit addView below does
    // the attaching, and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.receipt_note_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptNoteDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go done_btn, note_logo, note_text; the first null result breaks out with id still
    // set, so only that one view is named in the error.
    missingId: {
      id = R.id.done_btn;
      AppCompatButton doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.note_logo;
      ImageView noteLogo = ViewBindings.findChildViewById(rootView, id);
      if (noteLogo == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // The root is cast only after all three children are found; a root that is not a
      // LinearLayout gives a ClassCastException here.
      return new ReceiptNoteDialogBinding((LinearLayout) rootView, doneBtn, noteLogo, noteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_post_call layout, holding fifteen child views together with the
 * ConstraintLayout root. Callers obtain an instance through inflate, which inflates the layout and
 * passes the root to bind, or call bind directly on an existing view. bind resolves the views one
 * by one in a fixed order and stops at the first missing one, throwing a NullPointerException that
 * names its resource ID. The fields are final, so the binding keeps the exact view objects found
 * at bind time.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltBorderButton;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.CobaltEditText;

/**
 * Exposes the post-call screen's views, mixing platform widgets such as Button and TextView with
 * CobaltButton, CobaltBorderButton and CobaltEditText, whose declared types must match the
 * layout's classes.
 */
public final class FragmentPostCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addDisposition;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final CobaltEditText callNotes;

  @NonNull
  public final TextView callNotesLabel;

  /**
   * changeContact, changeDisposition and selectContact all share the CobaltBorderButton type, so
   * only their IDs tell them apart.
   */
  @NonNull
  public final CobaltBorderButton changeContact;

  @NonNull
  public final CobaltBorderButton changeDisposition;

  @NonNull
  public final LinearLayout createContact;

  @NonNull
  public final Button createContactButton;

  @NonNull
  public final Button discardButton;

  @NonNull
  public final TextView phoneToolbarSubtitle;

  @NonNull
  public final TextView phoneToolbarTitle;

  @NonNull
  public final CobaltBorderButton selectContact;

  @NonNull
  public final CobaltButton submitButton;

  /**
   * Bound from the generic textView ID; the layout must keep that exact ID for this field to
   * resolve.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Private; the argument order must match the order in which bind passes the looked-up views.
   */
  private FragmentPostCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addDisposition, @NonNull LinearLayout bottomBar,
      @NonNull CobaltEditText callNotes, @NonNull TextView callNotesLabel,
      @NonNull CobaltBorderButton changeContact, @NonNull CobaltBorderButton changeDisposition,
      @NonNull LinearLayout createContact, @NonNull Button createContactButton,
      @NonNull Button discardButton, @NonNull TextView phoneToolbarSubtitle,
      @NonNull TextView phoneToolbarTitle, @NonNull CobaltBorderButton selectContact,
      @NonNull CobaltButton submitButton, @NonNull TextView textView,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.addDisposition = addDisposition;
    this.bottomBar = bottomBar;
    this.callNotes = callNotes;
    this.callNotesLabel = callNotesLabel;
    this.changeContact = changeContact;
    this.changeDisposition = changeDisposition;
    this.createContact = createContact;
    this.createContactButton = createContactButton;
    this.discardButton = discardButton;
    this.phoneToolbarSubtitle = phoneToolbarSubtitle;
    this.phoneToolbarTitle = phoneToolbarTitle;
    this.selectContact = selectContact;
    this.submitButton = submitButton;
    this.textView = textView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostCallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater only uses parent for layout params and never
    // attaches the root itself.
    View root = inflater.inflate(R.layout.fragment_post_call, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding share one code path, so a layout missing any of the fifteen IDs fails
    // right here.
    return bind(root);
  }

  @NonNull
  public static FragmentPostCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id first, so after a break id names the first of the fifteen
    // views that was not found; later views are not searched.
    missingId: {
      id = R.id.addDisposition;
      LinearLayout addDisposition = rootView.findViewById(id);
      if (addDisposition == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.callNotes;
      // findViewById returns the declared type, so a layout element of another class under this ID
      // fails with ClassCastException rather than the missing-view error.
      CobaltEditText callNotes = rootView.findViewById(id);
      if (callNotes == null) {
        break missingId;
      }

      id = R.id.callNotesLabel;
      TextView callNotesLabel = rootView.findViewById(id);
      if (callNotesLabel == null) {
        break missingId;
      }

      id = R.id.changeContact;
      CobaltBorderButton changeContact = rootView.findViewById(id);
      if (changeContact == null) {
        break missingId;
      }

      id = R.id.changeDisposition;
      CobaltBorderButton changeDisposition = rootView.findViewById(id);
      if (changeDisposition == null) {
        break missingId;
      }

      id = R.id.createContact;
      LinearLayout createContact = rootView.findViewById(id);
      if (createContact == null) {
        break missingId;
      }

      id = R.id.createContactButton;
      Button createContactButton = rootView.findViewById(id);
      if (createContactButton == null) {
        break missingId;
      }

      id = R.id.discardButton;
      Button discardButton = rootView.findViewById(id);
      if (discardButton == null) {
        break missingId;
      }

      id = R.id.phoneToolbarSubtitle;
      TextView phoneToolbarSubtitle = rootView.findViewById(id);
      if (phoneToolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.phoneToolbarTitle;
      TextView phoneToolbarTitle = rootView.findViewById(id);
      if (phoneToolbarTitle == null) {
        break missingId;
      }

      id = R.id.selectContact;
      CobaltBorderButton selectContact = rootView.findViewById(id);
      if (selectContact == null) {
        break missingId;
      }

      id = R.id.submitButton;
      CobaltButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups returned non-null; the root must be a ConstraintLayout
      // or the cast throws.
      return new FragmentPostCallBinding((ConstraintLayout) rootView, addDisposition, bottomBar,
          callNotes, callNotesLabel, changeContact, changeDisposition, createContact,
          createContactButton, discardButton, phoneToolbarSubtitle, phoneToolbarTitle, selectContact,
          submitButton, textView, toolbar);
    }
    // Converts the failing numeric ID to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated fragment_contact_pre_call_number_select layout with typed references to a
 * number list, a subtitle and a lift-on-scroll toolbar. inflate creates the tree and delegates to
 * bind. bind requires all three children by id and returns the holder only when each is found;
 * otherwise it throws with the missing id's resource name.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;

public final class FragmentContactPreCallNumberSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contactPreCallNumbSelList;

  @NonNull
  public final TextView contactPreCallNumbSelSubtitle;

  /**
   * Typed as ToolbarLiftOnScroll, so the view under contactPreCallNumbSelToolbar must be of that
   * class, or bind fails with a ClassCastException at the lookup.
   */
  @NonNull
  public final ToolbarLiftOnScroll contactPreCallNumbSelToolbar;

  private FragmentContactPreCallNumberSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactPreCallNumbSelList,
      @NonNull TextView contactPreCallNumbSelSubtitle,
      @NonNull ToolbarLiftOnScroll contactPreCallNumbSelToolbar) {
    this.rootView = rootView;
    this.contactPreCallNumbSelList = contactPreCallNumbSelList;
    this.contactPreCallNumbSelSubtitle = contactPreCallNumbSelSubtitle;
    this.contactPreCallNumbSelToolbar = contactPreCallNumbSelToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactPreCallNumberSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactPreCallNumberSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only for layout params keeps inflation from attaching. The later addView
    // runs only when asked, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_contact_pre_call_number_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactPreCallNumberSelectBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      // When several ids are missing, the earliest in this order is the one reported; for example,
      // the list is named before the toolbar.
      id = R.id.contactPreCallNumbSelList;
      RecyclerView contactPreCallNumbSelList = rootView.findViewById(id);
      if (contactPreCallNumbSelList == null) {
        break missingId;
      }

      id = R.id.contactPreCallNumbSelSubtitle;
      TextView contactPreCallNumbSelSubtitle = rootView.findViewById(id);
      if (contactPreCallNumbSelSubtitle == null) {
        break missingId;
      }

      id = R.id.contactPreCallNumbSelToolbar;
      ToolbarLiftOnScroll contactPreCallNumbSelToolbar = rootView.findViewById(id);
      if (contactPreCallNumbSelToolbar == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentContactPreCallNumberSelectBinding((ConstraintLayout) rootView,
          contactPreCallNumbSelList, contactPreCallNumbSelSubtitle, contactPreCallNumbSelToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

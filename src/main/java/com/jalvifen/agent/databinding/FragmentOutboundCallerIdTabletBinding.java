/*
 * Binds the fragment_outbound_caller_id_tablet layout to four typed fields using the same IDs as
 * the phone caller-ID binding, so both layouts must declare callerIdList, close, pill and textView
 * with compatible view classes. Inflation goes through inflate, which hands the root to bind; bind
 * looks up each view in turn and throws naming the first absent one.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

/**
 * Differs from the phone caller-ID binding only in the layout it inflates, so code can fill either
 * screen the same way.
 */
public final class FragmentOutboundCallerIdTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView callerIdList;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View pill;

  @NonNull
  public final TextView textView;

  /**
   * Private so that the only instances are ones whose views bind has already resolved.
   */
  private FragmentOutboundCallerIdTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView callerIdList, @NonNull ImageView close, @NonNull View pill,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.callerIdList = callerIdList;
    this.close = close;
    this.pill = pill;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutboundCallerIdTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutboundCallerIdTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the tablet layout, not the phone one; attach is false so the explicit addView below
    // is the only attach step.
    View root = inflater.inflate(R.layout.fragment_outbound_caller_id_tablet, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutboundCallerIdTabletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the return and falls through to the exception, with id set
    // to the lookup that failed.
    missingId: {
      id = R.id.callerIdList;
      RecyclerView callerIdList = rootView.findViewById(id);
      if (callerIdList == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.pill;
      View pill = rootView.findViewById(id);
      if (pill == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast needs the root to be a
      // ConstraintLayout.
      return new FragmentOutboundCallerIdTabletBinding((ConstraintLayout) rootView, callerIdList,
          close, pill, textView);
    }
    // The resource name, of the form package:id/entry, makes the exception identify which tablet
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_outbound_caller_id layout: either inflate overload inflates it and passes the
 * root to bind, which finds the caller-ID list, close icon, pill view and text view by ID and
 * keeps them in final fields. If any of the four is absent, bind throws instead of returning a
 * partly filled object.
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
 * Shares field names and IDs with the tablet binding, but reads a different layout resource.
 */
public final class FragmentOutboundCallerIdBinding implements ViewBinding {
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
   * Reachable only from bind, after each view has been found.
   */
  private FragmentOutboundCallerIdBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentOutboundCallerIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutboundCallerIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching happens below only when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_outbound_caller_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutboundCallerIdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so on a break it holds the ID that failed.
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentOutboundCallerIdBinding((ConstraintLayout) rootView, callerIdList, close,
          pill, textView);
    }
    // Resolves the failing ID to a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

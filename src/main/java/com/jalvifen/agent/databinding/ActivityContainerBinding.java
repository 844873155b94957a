/*
 * Wraps the activity_container layout, whose root is a FrameLayout, so callers can reach it as a
 * typed view. Both inflate overloads build the view tree and hand it to bind. bind checks for
 * null, casts the root and exposes the same object twice: once as the root and once as the
 * container field.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityAgentContainer;

  private ActivityContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityAgentContainer) {
    this.rootView = rootView;
    this.activityAgentContainer = activityAgentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root's layout attributes resolve against parent.
    // The view is added below only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root layout is itself the container view.
    FrameLayout activityAgentContainer = (FrameLayout) rootView;

    return new ActivityContainerBinding((FrameLayout) rootView, activityAgentContainer);
  }
}

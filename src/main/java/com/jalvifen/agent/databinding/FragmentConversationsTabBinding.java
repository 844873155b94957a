/*
 * Resolves the fragment_conversations_tab layout into typed fields for four required views under a
 * ConstraintLayout root. inflate feeds bind, and bind throws a NullPointerException naming the
 * first ID it cannot find, checking them in the order written. Instances are created only after
 * every view has been found.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jalvifen.agent.R;

public final class FragmentConversationsTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is camelCase, but the layout ID is conversations_container, so renaming either one
   * needs the lookup in bind kept in step.
   */
  @NonNull
  public final FrameLayout conversationsContainer;

  @NonNull
  public final FloatingActionButton newConversationButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentConversationsTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout conversationsContainer,
      @NonNull FloatingActionButton newConversationButton, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.conversationsContainer = conversationsContainer;
    this.newConversationButton = newConversationButton;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationsTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the inflated root, not parent, is returned and passed to bind.
    View root = inflater.inflate(R.layout.fragment_conversations_tab, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationsTabBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // The snake_case resource ID is used here; the error message on failure would end in
      // id/conversations_container.
      id = R.id.conversations_container;
      FrameLayout conversationsContainer = rootView.findViewById(id);
      if (conversationsContainer == null) {
        break missingId;
      }

      id = R.id.newConversationButton;
      FloatingActionButton newConversationButton = rootView.findViewById(id);
      if (newConversationButton == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Searched only within rootView's subtree, so other layouts that share the toolbar ID name
      // cannot be picked up.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentConversationsTabBinding((ConstraintLayout) rootView, conversationsContainer,
          newConversationButton, tabLayout, toolbar);
    }
    // Reached only by a break, with id holding the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

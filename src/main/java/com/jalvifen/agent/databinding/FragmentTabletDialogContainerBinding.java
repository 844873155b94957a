/*
 * Binds the fragment_tablet_dialog_container layout, whose RelativeLayout root holds one
 * FrameLayout. bind finds that frame by id and throws a NullPointerException naming the id if it
 * is absent.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class FragmentTabletDialogContainerBinding implements ViewBinding {
  /**
   * The root type here is RelativeLayout, so getRoot returns it and bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout tabletDialogContainer;

  private FragmentTabletDialogContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout tabletDialogContainer) {
    this.rootView = rootView;
    this.tabletDialogContainer = tabletDialogContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabletDialogContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and without parent-resolved layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabletDialogContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tablet_dialog_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabletDialogContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id uses the snake_case name tablet_dialog_container, while the field is
      // camelCase.
      id = R.id.tablet_dialog_container;
      FrameLayout tabletDialogContainer = rootView.findViewById(id);
      if (tabletDialogContainer == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type throws ClassCastException.
      return new FragmentTabletDialogContainerBinding((RelativeLayout) rootView,
          tabletDialogContainer);
    }
    // Reached only when the frame is missing, so the message always names tablet_dialog_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

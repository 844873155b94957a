/*
 * Binds the master-detail container layout, whose root is kept as a plain View rather than a
 * specific layout type. inflate feeds bind, which always requires the list container but accepts a
 * null detail container and divider.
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

@SuppressWarnings("NullableProblems")
public final class FragmentAgentListMasterDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated layout has no detail pane, so callers must check it before use.
   */
  @Nullable
  public final FrameLayout detailContainer;

  @Nullable
  public final View lineDivider;

  @NonNull
  public final FrameLayout listContainer;

  private FragmentAgentListMasterDetailBinding(@NonNull View rootView,
      @Nullable FrameLayout detailContainer, @Nullable View lineDivider,
      @NonNull FrameLayout listContainer) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.lineDivider = lineDivider;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgentListMasterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgentListMasterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters; attachment happens through the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_agent_list_master_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgentListMasterDetailBinding bind(@NonNull View rootView) {
    // Only listContainer is required; the other views may be absent in some layout variants.
    int id;
    // Because id is overwritten on each lookup and only the listContainer check can break out, any
    // error here always names listContainer.
    missingId: {
      id = R.id.detailContainer;
      FrameLayout detailContainer = rootView.findViewById(id);

      id = R.id.lineDivider;
      View lineDivider = rootView.findViewById(id);

      id = R.id.listContainer;
      FrameLayout listContainer = rootView.findViewById(id);
      if (listContainer == null) {
        break missingId;
      }

      // rootView is passed uncast, matching the View-typed root field.
      return new FragmentAgentListMasterDetailBinding(rootView, detailContainer, lineDivider,
          listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

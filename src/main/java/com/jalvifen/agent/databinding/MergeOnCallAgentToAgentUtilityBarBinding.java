/*
 * Exposes the hang-up, mute and speaker buttons of merge_on_call_agent_to_agent_utility_bar as
 * typed fields. inflate attaches the layout's children to a given parent and then runs bind on
 * that parent. bind looks the three buttons up by id in turn and throws if any one is absent,
 * naming the first missing id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

/**
 * Binds merge_on_call_agent_to_agent_utility_bar. BaseAgentToAgentCallFragment binds it on the root
 * of fragment_agent_to_agent_on_call, which includes this layout.
 */
public final class MergeOnCallAgentToAgentUtilityBarBinding implements ViewBinding {
  /**
   * The view the buttons were found under, not a view of this layout, so it is typed only as View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton hangUpButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton speakerButton;

  private MergeOnCallAgentToAgentUtilityBarBinding(@NonNull View rootView,
      @NonNull ImageButton hangUpButton, @NonNull ImageButton muteButton,
      @NonNull ImageButton speakerButton) {
    this.rootView = rootView;
    this.hangUpButton = hangUpButton;
    this.muteButton = muteButton;
    this.speakerButton = speakerButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge: its views go straight into parent, which becomes the root.
   */
  @NonNull
  public static MergeOnCallAgentToAgentUtilityBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the merge layout can only be attached to a real container.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.merge_on_call_agent_to_agent_utility_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static MergeOnCallAgentToAgentUtilityBarBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out here with id left at the id that failed, which the code after the
    // block uses in its message.
    missingId: {
      id = R.id.hangUpButton;
      // findViewById casts to the declared type at this assignment, so a view with this id but
      // another type throws ClassCastException instead of reaching the missing-id path.
      ImageButton hangUpButton = rootView.findViewById(id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageButton muteButton = rootView.findViewById(id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      ImageButton speakerButton = rootView.findViewById(id);
      if (speakerButton == null) {
        break missingId;
      }

      return new MergeOnCallAgentToAgentUtilityBarBinding(rootView, hangUpButton, muteButton,
          speakerButton);
    }
    // Runs only when the block was left by a break, so id is the first of the three that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

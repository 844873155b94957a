/*
 * Binds the cobalt_card_cell_item layout: a LinearLayout root with six children found by id,
 * namely a View, an ImageView, a Button, two TextViews and a LinearLayout. inflate produces the
 * tree, optionally attaches it to parent, and passes it to bind. bind resolves the children in a
 * fixed order and stops at the first null. The exception therefore names only that one id, even if
 * later children are missing too.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class CobaltCardCellItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cardCellDivider;

  @NonNull
  public final ImageView cardCellIcon;

  @NonNull
  public final Button cardCellShowMore;

  @NonNull
  public final TextView cardCellTitle;

  @NonNull
  public final TextView cardCellValue;

  @NonNull
  public final LinearLayout cardCellValueContainer;

  private CobaltCardCellItemBinding(@NonNull LinearLayout rootView, @NonNull View cardCellDivider,
      @NonNull ImageView cardCellIcon, @NonNull Button cardCellShowMore,
      @NonNull TextView cardCellTitle, @NonNull TextView cardCellValue,
      @NonNull LinearLayout cardCellValueContainer) {
    this.rootView = rootView;
    this.cardCellDivider = cardCellDivider;
    this.cardCellIcon = cardCellIcon;
    this.cardCellShowMore = cardCellShowMore;
    this.cardCellTitle = cardCellTitle;
    this.cardCellValue = cardCellValue;
    this.cardCellValueContainer = cardCellValueContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltCardCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltCardCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout parameters can be generated; with attachToParent true it
    // must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.cobalt_card_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltCardCellItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookup order is cardCellDivider, cardCellIcon, cardCellShowMore, cardCellTitle,
    // cardCellValue, then cardCellValueContainer. For example, if title and value are both absent,
    // id holds R.id.cardCellTitle when the block is left, and that is the name reported.
    missingId: {
      id = R.id.cardCellDivider;
      // Typed as plain View, so any view type with this id is accepted.
      View cardCellDivider = rootView.findViewById(id);
      if (cardCellDivider == null) {
        break missingId;
      }

      id = R.id.cardCellIcon;
      ImageView cardCellIcon = rootView.findViewById(id);
      if (cardCellIcon == null) {
        break missingId;
      }

      id = R.id.cardCellShowMore;
      Button cardCellShowMore = rootView.findViewById(id);
      if (cardCellShowMore == null) {
        break missingId;
      }

      id = R.id.cardCellTitle;
      TextView cardCellTitle = rootView.findViewById(id);
      if (cardCellTitle == null) {
        break missingId;
      }

      id = R.id.cardCellValue;
      TextView cardCellValue = rootView.findViewById(id);
      if (cardCellValue == null) {
        break missingId;
      }

      id = R.id.cardCellValueContainer;
      LinearLayout cardCellValueContainer = rootView.findViewById(id);
      if (cardCellValueContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups are non-null; the root cast assumes the layout's top
      // element is a LinearLayout.
      return new CobaltCardCellItemBinding((LinearLayout) rootView, cardCellDivider, cardCellIcon,
          cardCellShowMore, cardCellTitle, cardCellValue, cardCellValueContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

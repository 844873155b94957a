/*
 * Inflates the widget_header_call layout, whose root must be a ConstraintLayout, and holds
 * thirteen of its views in final fields. Among them are a WhitelabelImageView, three
 * AppCompatImageViews, a plain View and seven text views. inflate creates the root detached, adds
 * it to the parent only when asked, and passes it to bind. bind resolves the views one by one in a
 * fixed order and constructs the binding only when all are found; the first absent id ends the
 * call with a NullPointerException.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class WidgetHeaderCallBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot hands callers that type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WhitelabelImageView callIcon;

  @NonNull
  public final TextView callType;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactInitials;

  /**
   * Held as a plain View, so any view class with this id is accepted and only its absence fails
   * the lookup.
   */
  @NonNull
  public final View extraSpace;

  @NonNull
  public final AppCompatImageView majorCircle;

  @NonNull
  public final AppCompatImageView mediumCircle;

  @NonNull
  public final AppCompatImageView minorCircle;

  @NonNull
  public final TextView phoneToolbarSubtitle;

  @NonNull
  public final TextView phoneToolbarTitle;

  @NonNull
  public final TextView recIndicator;

  @NonNull
  public final TextView viaPhoneNumber;

  @NonNull
  public final TextView viaText;

  private WidgetHeaderCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull WhitelabelImageView callIcon, @NonNull TextView callType,
      @NonNull ImageView contactAvatar, @NonNull TextView contactInitials,
      @NonNull View extraSpace, @NonNull AppCompatImageView majorCircle,
      @NonNull AppCompatImageView mediumCircle, @NonNull AppCompatImageView minorCircle,
      @NonNull TextView phoneToolbarSubtitle, @NonNull TextView phoneToolbarTitle,
      @NonNull TextView recIndicator, @NonNull TextView viaPhoneNumber, @NonNull TextView viaText) {
    this.rootView = rootView;
    this.callIcon = callIcon;
    this.callType = callType;
    this.contactAvatar = contactAvatar;
    this.contactInitials = contactInitials;
    this.extraSpace = extraSpace;
    this.majorCircle = majorCircle;
    this.mediumCircle = mediumCircle;
    this.minorCircle = minorCircle;
    this.phoneToolbarSubtitle = phoneToolbarSubtitle;
    this.phoneToolbarTitle = phoneToolbarTitle;
    this.recIndicator = recIndicator;
    this.viaPhoneNumber = viaPhoneNumber;
    this.viaText = viaText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHeaderCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHeaderCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params here; whether the root is added is
    // decided by attachToParent below.
    View root = inflater.inflate(R.layout.widget_header_call, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView, after
    // inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHeaderCallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Lookups follow the constructor's field order. With callIcon through minorCircle present and
    // phoneToolbarSubtitle missing, the break leaves id as R.id.phoneToolbarSubtitle, and the five
    // views after it are never searched.
    missingId: {
      id = R.id.callIcon;
      // The assignment casts the found view, so a view with this id that is not a
      // WhitelabelImageView throws ClassCastException instead of breaking out.
      WhitelabelImageView callIcon = rootView.findViewById(id);
      if (callIcon == null) {
        break missingId;
      }

      id = R.id.callType;
      TextView callType = rootView.findViewById(id);
      if (callType == null) {
        break missingId;
      }

      id = R.id.contactAvatar;
      ImageView contactAvatar = rootView.findViewById(id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contactInitials;
      TextView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.extraSpace;
      View extraSpace = rootView.findViewById(id);
      if (extraSpace == null) {
        break missingId;
      }

      id = R.id.majorCircle;
      AppCompatImageView majorCircle = rootView.findViewById(id);
      if (majorCircle == null) {
        break missingId;
      }

      id = R.id.mediumCircle;
      AppCompatImageView mediumCircle = rootView.findViewById(id);
      if (mediumCircle == null) {
        break missingId;
      }

      id = R.id.minorCircle;
      AppCompatImageView minorCircle = rootView.findViewById(id);
      if (minorCircle == null) {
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

      id = R.id.recIndicator;
      TextView recIndicator = rootView.findViewById(id);
      if (recIndicator == null) {
        break missingId;
      }

      id = R.id.viaPhoneNumber;
      TextView viaPhoneNumber = rootView.findViewById(id);
      if (viaPhoneNumber == null) {
        break missingId;
      }

      id = R.id.viaText;
      TextView viaText = rootView.findViewById(id);
      if (viaText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // the root handed to bind is not a ConstraintLayout.
      return new WidgetHeaderCallBinding((ConstraintLayout) rootView, callIcon, callType,
          contactAvatar, contactInitials, extraSpace, majorCircle, mediumCircle, minorCircle,
          phoneToolbarSubtitle, phoneToolbarTitle, recIndicator, viaPhoneNumber, viaText);
    }
    // The name reads like "com.jalvifen.agent:id/viaText" in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

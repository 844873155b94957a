/*
 * Inflates the sms_custom_toolbar layout into a parent the caller supplies and keeps six of its
 * views in final fields, so callers reach them without their own lookups. inflate adds the layout
 * to that parent and then hands the same parent to bind. bind looks up each required view by id in
 * a fixed order and builds the instance only when all are found. The parent therefore becomes the
 * root that getRoot returns, and a missing view ends in a NullPointerException naming its id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;

import java.util.Objects;

public final class SmsCustomToolbarBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout groupDetailsInfo;

  @NonNull
  public final Toolbar smsCustomToolbar;

  @NonNull
  public final TextView smsDestinationContact;

  @NonNull
  public final TextView smsDestinationNumber;

  @NonNull
  public final CobaltAvatarView smsDetailsContactAvatar;

  @NonNull
  public final ImageView smsInfoDetail;

  private SmsCustomToolbarBinding(@NonNull View rootView,
      @NonNull ConstraintLayout groupDetailsInfo, @NonNull Toolbar smsCustomToolbar,
      @NonNull TextView smsDestinationContact, @NonNull TextView smsDestinationNumber,
      @NonNull CobaltAvatarView smsDetailsContactAvatar, @NonNull ImageView smsInfoDetail) {
    this.rootView = rootView;
    this.groupDetailsInfo = groupDetailsInfo;
    this.smsCustomToolbar = smsCustomToolbar;
    this.smsDestinationContact = smsDestinationContact;
    this.smsDestinationNumber = smsDestinationNumber;
    this.smsDetailsContactAvatar = smsDetailsContactAvatar;
    this.smsInfoDetail = smsInfoDetail;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsCustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, because the layout has nowhere else to go and bind needs
    // a view to search.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this two-argument inflate attaches the inflated views at once, so no
    // separate addView call follows and the returned view is not needed.
    inflater.inflate(R.layout.sms_custom_toolbar, parent);
    // Binding to parent means the lookups search the parent's whole subtree, which includes any
    // views it held before the layout was added.
    return bind(parent);
  }

  @NonNull
  public static SmsCustomToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.group_details_info;
      ConstraintLayout groupDetailsInfo = rootView.findViewById(id);
      if (groupDetailsInfo == null) {
        break missingId;
      }

      id = R.id.sms_custom_toolbar;
      Toolbar smsCustomToolbar = rootView.findViewById(id);
      if (smsCustomToolbar == null) {
        break missingId;
      }

      id = R.id.sms_destination_contact;
      TextView smsDestinationContact = rootView.findViewById(id);
      if (smsDestinationContact == null) {
        break missingId;
      }

      id = R.id.sms_destination_number;
      TextView smsDestinationNumber = rootView.findViewById(id);
      if (smsDestinationNumber == null) {
        break missingId;
      }

      id = R.id.sms_details_contact_avatar;
      CobaltAvatarView smsDetailsContactAvatar = rootView.findViewById(id);
      if (smsDetailsContactAvatar == null) {
        break missingId;
      }

      id = R.id.sms_info_detail;
      ImageView smsInfoDetail = rootView.findViewById(id);
      if (smsInfoDetail == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every field handed to the constructor is
      // non-null.
      return new SmsCustomToolbarBinding(rootView, groupDetailsInfo, smsCustomToolbar,
          smsDestinationContact, smsDestinationNumber, smsDetailsContactAvatar, smsInfoDetail);
    }
    // This gives the full name, such as "com.jalvifen.agent:id/sms_info_detail", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates R.layout.fragment_new_sms, or takes a root that is already inflated, and finds its
 * twenty-two child views by id. It holds them in public final fields, and the root is reached
 * through getRoot. Both inflate overloads end in bind, which is the only place an instance is
 * built. So a caller gets either a complete binding or an exception that names the first absent
 * view. Nothing is cached between instances: each inflate or bind call walks the view tree again.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;
import com.jalvifen.agent.cobalt.phoneinput.CobaltPhoneInputView;

public final class FragmentNewSmsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind stores here the same object it searched, cast
   * to ConstraintLayout, so every view in the public fields lies inside this view's tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The public view fields are set once, in the private constructor. bind calls that constructor
   * only after every lookup has returned non-null, so no field is null on a constructed binding.
   */
  @NonNull
  public final CobaltAvatarView contactInitials;

  @NonNull
  public final ConstraintLayout contactInputContainer;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final CobaltPhoneInputView contactPhoneNumber;

  @NonNull
  public final ImageButton contacts;

  @NonNull
  public final ImageButton deleteContact;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView editSmsOutboundCallerIdButton;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final TextView messageTo;

  @NonNull
  public final EditText newSmsMessageContent;

  @NonNull
  public final View newSmsMessageContentLine;

  @NonNull
  public final ImageButton newSmsSendButton;

  @NonNull
  public final ProgressBar newSmsSendProgressBar;

  @NonNull
  public final TextView newSmsTitle;

  @NonNull
  public final CardView outboundCallerIdAndContactSelectionContainer;

  @NonNull
  public final LinearLayout selectSmsOutboundCallerIdButton;

  @NonNull
  public final ConstraintLayout selectedContact;

  @NonNull
  public final TextView smsOutboundCallerId;

  @NonNull
  public final ConstraintLayout smsOutboundCallerIdSelectionContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind after its null checks. It copies references and does
   * no lookup or validation of its own.
   */
  private FragmentNewSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltAvatarView contactInitials, @NonNull ConstraintLayout contactInputContainer,
      @NonNull TextView contactName, @NonNull TextView contactNumber,
      @NonNull CobaltPhoneInputView contactPhoneNumber, @NonNull ImageButton contacts,
      @NonNull ImageButton deleteContact, @NonNull View divider,
      @NonNull TextView editSmsOutboundCallerIdButton, @NonNull TextView messageFrom,
      @NonNull TextView messageTo, @NonNull EditText newSmsMessageContent,
      @NonNull View newSmsMessageContentLine, @NonNull ImageButton newSmsSendButton,
      @NonNull ProgressBar newSmsSendProgressBar, @NonNull TextView newSmsTitle,
      @NonNull CardView outboundCallerIdAndContactSelectionContainer,
      @NonNull LinearLayout selectSmsOutboundCallerIdButton,
      @NonNull ConstraintLayout selectedContact, @NonNull TextView smsOutboundCallerId,
      @NonNull ConstraintLayout smsOutboundCallerIdSelectionContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactInitials = contactInitials;
    this.contactInputContainer = contactInputContainer;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
    this.contactPhoneNumber = contactPhoneNumber;
    this.contacts = contacts;
    this.deleteContact = deleteContact;
    this.divider = divider;
    this.editSmsOutboundCallerIdButton = editSmsOutboundCallerIdButton;
    this.messageFrom = messageFrom;
    this.messageTo = messageTo;
    this.newSmsMessageContent = newSmsMessageContent;
    this.newSmsMessageContentLine = newSmsMessageContentLine;
    this.newSmsSendButton = newSmsSendButton;
    this.newSmsSendProgressBar = newSmsSendProgressBar;
    this.newSmsTitle = newSmsTitle;
    this.outboundCallerIdAndContactSelectionContainer = outboundCallerIdAndContactSelectionContainer;
    this.selectSmsOutboundCallerIdButton = selectSmsOutboundCallerIdButton;
    this.selectedContact = selectedContact;
    this.smsOutboundCallerId = smsOutboundCallerId;
    this.smsOutboundCallerIdSelectionContainer = smsOutboundCallerIdSelectionContainer;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout. This holds because bind
   * casts the root before construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has nothing to
   * build layout params from, so the root's own layout_ attributes are dropped, and the caller
   * must add the view to a container itself.
   */
  @NonNull
  public static FragmentNewSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is then added with
   * parent.addView.
   */
  @NonNull
  public static FragmentNewSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that suit it. Attaching
    // is done by hand below rather than by the inflater, so the layout root, not the parent, is
    // what gets returned and bound.
    View root = inflater.inflate(R.layout.fragment_new_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewSmsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Breaking out of the labelled block skips the return. Control reaches the code after the
    // block only when a lookup failed, and id then still holds that lookup's id.
    missingId: {
      // id is set before each findViewById call, so it already names the view being sought if the
      // check below breaks out.
      id = R.id.contactInitials;
      CobaltAvatarView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.contactInputContainer;
      ConstraintLayout contactInputContainer = rootView.findViewById(id);
      if (contactInputContainer == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactNumber;
      TextView contactNumber = rootView.findViewById(id);
      if (contactNumber == null) {
        break missingId;
      }

      id = R.id.contactPhoneNumber;
      // findViewById is generic, so the declared type of each local fixes the expected class. If
      // the view with this id is not a CobaltPhoneInputView, the assignment fails with
      // ClassCastException rather than the missing-view error.
      CobaltPhoneInputView contactPhoneNumber = rootView.findViewById(id);
      if (contactPhoneNumber == null) {
        break missingId;
      }

      id = R.id.contacts;
      ImageButton contacts = rootView.findViewById(id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.deleteContact;
      ImageButton deleteContact = rootView.findViewById(id);
      if (deleteContact == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.editSmsOutboundCallerIdButton;
      TextView editSmsOutboundCallerIdButton = rootView.findViewById(id);
      if (editSmsOutboundCallerIdButton == null) {
        break missingId;
      }

      id = R.id.messageFrom;
      TextView messageFrom = rootView.findViewById(id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.messageTo;
      TextView messageTo = rootView.findViewById(id);
      if (messageTo == null) {
        break missingId;
      }

      // This resource name is snake_case while the field is camel case; on failure the message
      // reports the resource name, new_sms_message_content, not the field name.
      id = R.id.new_sms_message_content;
      EditText newSmsMessageContent = rootView.findViewById(id);
      if (newSmsMessageContent == null) {
        break missingId;
      }

      id = R.id.new_sms_message_content_line;
      View newSmsMessageContentLine = rootView.findViewById(id);
      if (newSmsMessageContentLine == null) {
        break missingId;
      }

      id = R.id.new_sms_send_button;
      ImageButton newSmsSendButton = rootView.findViewById(id);
      if (newSmsSendButton == null) {
        break missingId;
      }

      id = R.id.new_sms_send_progress_bar;
      ProgressBar newSmsSendProgressBar = rootView.findViewById(id);
      if (newSmsSendProgressBar == null) {
        break missingId;
      }

      id = R.id.new_sms_title;
      TextView newSmsTitle = rootView.findViewById(id);
      if (newSmsTitle == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdAndContactSelectionContainer;
      CardView outboundCallerIdAndContactSelectionContainer = rootView.findViewById(id);
      if (outboundCallerIdAndContactSelectionContainer == null) {
        break missingId;
      }

      id = R.id.selectSmsOutboundCallerIdButton;
      LinearLayout selectSmsOutboundCallerIdButton = rootView.findViewById(id);
      if (selectSmsOutboundCallerIdButton == null) {
        break missingId;
      }

      id = R.id.selectedContact;
      ConstraintLayout selectedContact = rootView.findViewById(id);
      if (selectedContact == null) {
        break missingId;
      }

      id = R.id.smsOutboundCallerId;
      TextView smsOutboundCallerId = rootView.findViewById(id);
      if (smsOutboundCallerId == null) {
        break missingId;
      }

      id = R.id.smsOutboundCallerIdSelectionContainer;
      ConstraintLayout smsOutboundCallerIdSelectionContainer = rootView.findViewById(id);
      if (smsOutboundCallerIdSelectionContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentNewSmsBinding((ConstraintLayout) rootView, contactInitials,
          contactInputContainer, contactName, contactNumber, contactPhoneNumber, contacts,
          deleteContact, divider, editSmsOutboundCallerIdButton, messageFrom, messageTo,
          newSmsMessageContent, newSmsMessageContentLine, newSmsSendButton, newSmsSendProgressBar,
          newSmsTitle, outboundCallerIdAndContactSelectionContainer,
          selectSmsOutboundCallerIdButton, selectedContact, smsOutboundCallerId,
          smsOutboundCallerIdSelectionContainer, toolbar);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name. The lookups
    // run in field order, so if both contactInitials and toolbar were absent, only contactInitials
    // would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout that lacks any required view can never yield a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated fragment_contact_pre_call layout. It gives typed access to the contact header
 * (avatar, name, title, company), the phone and outbound caller id lists with their titles and
 * see-all labels, the call button and its containers, a scroll view and a toolbar. Both inflate
 * overloads create the tree and pass it to bind, which looks up all seventeen children by id in a
 * fixed sequence. The holder is built only when every lookup succeeds. The first absent id ends
 * the sequence and is reported by resource name in a NullPointerException, so no field is ever
 * left null.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.card.CobaltCardView;

public final class FragmentContactPreCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltButton buttonCall;

  @NonNull
  public final LinearLayout callContainer;

  /**
   * Has the same ConstraintLayout type as the root but is a separate child view, found by its own
   * id.
   */
  @NonNull
  public final ConstraintLayout callInfoContainer;

  @NonNull
  public final TextView contactCompany;

  /**
   * findViewById's generic result is assigned straight to CobaltAvatarView. A view of another
   * class under contactInitials therefore makes bind throw a ClassCastException.
   */
  @NonNull
  public final CobaltAvatarView contactInitials;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final LinearLayout jobContainer;

  @NonNull
  public final TextView numberToCallTitle;

  @NonNull
  public final RecyclerView outboundCallerIdList;

  @NonNull
  public final TextView outboundCallerIdTitle;

  @NonNull
  public final TextView outboundIdListSeeAll;

  @NonNull
  public final CobaltCardView phoneCardView;

  @NonNull
  public final RecyclerView phoneList;

  @NonNull
  public final TextView phonesListSeeAll;

  @NonNull
  public final ScrollView scrollViewContact;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private and reached only from bind, after every argument has been checked for null. The
   * parameter order must match the argument order in bind's return, because several parameters
   * share a type (seven are TextViews) and a swap would still compile.
   */
  private FragmentContactPreCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltButton buttonCall, @NonNull LinearLayout callContainer,
      @NonNull ConstraintLayout callInfoContainer, @NonNull TextView contactCompany,
      @NonNull CobaltAvatarView contactInitials, @NonNull TextView contactName,
      @NonNull TextView contactTitle, @NonNull LinearLayout jobContainer,
      @NonNull TextView numberToCallTitle, @NonNull RecyclerView outboundCallerIdList,
      @NonNull TextView outboundCallerIdTitle, @NonNull TextView outboundIdListSeeAll,
      @NonNull CobaltCardView phoneCardView, @NonNull RecyclerView phoneList,
      @NonNull TextView phonesListSeeAll, @NonNull ScrollView scrollViewContact,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonCall = buttonCall;
    this.callContainer = callContainer;
    this.callInfoContainer = callInfoContainer;
    this.contactCompany = contactCompany;
    this.contactInitials = contactInitials;
    this.contactName = contactName;
    this.contactTitle = contactTitle;
    this.jobContainer = jobContainer;
    this.numberToCallTitle = numberToCallTitle;
    this.outboundCallerIdList = outboundCallerIdList;
    this.outboundCallerIdTitle = outboundCallerIdTitle;
    this.outboundIdListSeeAll = outboundIdListSeeAll;
    this.phoneCardView = phoneCardView;
    this.phoneList = phoneList;
    this.phonesListSeeAll = phonesListSeeAll;
    this.scrollViewContact = scrollViewContact;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactPreCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactPreCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent for layout params but is not attached. Attaching
    // happens afterwards only on request, and requesting it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_contact_pre_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactPreCallBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      // The order of these lookups fixes which id is reported when more than one is missing. If
      // both buttonCall and toolbar are absent, the exception names buttonCall, because the first
      // break skips the rest.
      id = R.id.buttonCall;
      CobaltButton buttonCall = rootView.findViewById(id);
      if (buttonCall == null) {
        break missingId;
      }

      id = R.id.callContainer;
      LinearLayout callContainer = rootView.findViewById(id);
      if (callContainer == null) {
        break missingId;
      }

      id = R.id.callInfoContainer;
      ConstraintLayout callInfoContainer = rootView.findViewById(id);
      if (callInfoContainer == null) {
        break missingId;
      }

      id = R.id.contactCompany;
      TextView contactCompany = rootView.findViewById(id);
      if (contactCompany == null) {
        break missingId;
      }

      id = R.id.contactInitials;
      CobaltAvatarView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactTitle;
      TextView contactTitle = rootView.findViewById(id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.jobContainer;
      LinearLayout jobContainer = rootView.findViewById(id);
      if (jobContainer == null) {
        break missingId;
      }

      id = R.id.numberToCallTitle;
      TextView numberToCallTitle = rootView.findViewById(id);
      if (numberToCallTitle == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdList;
      RecyclerView outboundCallerIdList = rootView.findViewById(id);
      if (outboundCallerIdList == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdTitle;
      TextView outboundCallerIdTitle = rootView.findViewById(id);
      if (outboundCallerIdTitle == null) {
        break missingId;
      }

      id = R.id.outboundIdListSeeAll;
      TextView outboundIdListSeeAll = rootView.findViewById(id);
      if (outboundIdListSeeAll == null) {
        break missingId;
      }

      id = R.id.phoneCardView;
      CobaltCardView phoneCardView = rootView.findViewById(id);
      if (phoneCardView == null) {
        break missingId;
      }

      id = R.id.phoneList;
      RecyclerView phoneList = rootView.findViewById(id);
      if (phoneList == null) {
        break missingId;
      }

      id = R.id.phonesListSeeAll;
      TextView phonesListSeeAll = rootView.findViewById(id);
      if (phonesListSeeAll == null) {
        break missingId;
      }

      id = R.id.scrollViewContact;
      ScrollView scrollViewContact = rootView.findViewById(id);
      if (scrollViewContact == null) {
        break missingId;
      }

      // R.id.toolbar is also looked up in the call history tabs layout. findViewById searches only
      // this root's subtree, so the match is the toolbar inside this layout.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seventeen checks pass. The root is cast to ConstraintLayout, so a
      // layout with a different root type fails here.
      return new FragmentContactPreCallBinding((ConstraintLayout) rootView, buttonCall, callContainer,
          callInfoContainer, contactCompany, contactInitials, contactName, contactTitle, jobContainer,
          numberToCallTitle, outboundCallerIdList, outboundCallerIdTitle, outboundIdListSeeAll,
          phoneCardView, phoneList, phonesListSeeAll, scrollViewContact, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message identifies
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

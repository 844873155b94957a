/*
 * Hosts the contact list inside a master-detail layout. The host comes from the attaching context,
 * which must implement ContactListMasterDetailContainer. On first creation the fragment places a
 * ContactListFragment in the list container. It asks that fragment to show contact detail when the
 * device is a tablet. Screen tracking is switched off.
 */
package com.jalvifen.agent.contactlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.databinding.FragmentContactListMasterDetailBinding

class ContactListMasterDetailFragment : WhitelistNavigatorFragment<FragmentContactListMasterDetailBinding>() {

    override fun screenName(): String = ""
    override fun trackScreenName(): Boolean = false

    private var container: ContactListMasterDetailContainer? = null

    /**
     * Lazy so it is built on first use in onCreate, after onAttach has set container; touching it
     * before attach would throw on the !! check.
     */
    private val contactListFragment: ContactListFragment by lazy {
        val fragment = ContactListFragment()
        if (container!!.deviceConfigurationProvider.isTablet()) {
            fragment.showContactDetail()
        }
        fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is ContactListMasterDetailContainer) {
            throw IllegalStateException("Context must implement ${ContactListMasterDetailContainer::class.java.simpleName}")
        }
        container = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the child fragment manager restores the list fragment itself, so replacing
        // again would only rebuild it.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.listContainer, contactListFragment)
                .commit()
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentContactListMasterDetailBinding {
        return FragmentContactListMasterDetailBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Keeps the window from resizing for the soft keyboard and starts with the keyboard
        // hidden.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }
}

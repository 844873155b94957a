/*
 * Shows the outbound caller ID choices as a bottom sheet. Its dependencies come lazily from the
 * host, which must implement OutboundCallerIdListViewContainer, so the lazy fields must not be
 * read before onAttach. The presenter is registered with the manager in onResume and unregistered
 * in onPause. It pushes view models back through showOutboundCallerIdList into the adapter. Row
 * clicks and the close button reach the presenter only while the fragment is resumed, and sheet
 * slide progress drives the header animation.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.BaseBottomSheetFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.FragmentOutboundCallerIdBinding

class OutboundCallerIdListFragment : BaseBottomSheetFragment(), OutboundCallerIdListView {

    private var container: OutboundCallerIdListViewContainer? = null

    private var _binding: FragmentOutboundCallerIdBinding? = null
    /**
     * Throws if read after onDestroyView and before the next onCreateView.
     */
    private val binding get() = _binding!!

    private val voiceOutboundCallerIdManager by lazy {
        container!!.voiceOutboundCallerIdManager
    }

    private val navigator by lazy {
        container!!.navigator
    }

    private val mainDispatcher by lazy {
        container!!.mainDispatcher
    }

    /**
     * Built on first use in onResume; it receives the default caller ID label and the selected and
     * unselected background colour resource IDs, which it passes into each list view model.
     */
    private val outboundCallerIdListener: OutboundCallerIdListPresenter by lazy {
        OutboundCallerIdListPresenter(
            voiceOutboundCallerIdManager,
            navigator,
            this,
            getString(R.string.fragment_dial_pad_outbound_default),
            mainDispatcher,
            R.color.selectedAgentLightOrDark,
            android.R.color.transparent
        )
    }

    private val callerIdSelectionListener: OutboundCallerIdListAdapter.Listener by lazy {
        object : OutboundCallerIdListAdapter.Listener {
            override fun onCallerIdClicked(callerIdItemViewModel: OutboundCallerIdItemViewModel) {
                outboundCallerIdListener.selectNumber(callerIdItemViewModel)
            }
        }
    }

    private val closeListener: View.OnClickListener by lazy {
        View.OnClickListener {
            outboundCallerIdListener.cancel()
        }
    }

    private var listAdapter: OutboundCallerIdListAdapter? = null

    // Driven by the sheet's slide progress: fades the close button in, the pill out, and shifts the title.
    private val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            binding.run {
                if (close != null && pill != null) {
                    close.alpha = it.animatedValue as Float
                    pill.alpha = 1 - it.animatedValue as Float
                    // Setting the close button to GONE at zero alpha keeps it from taking touches
                    // while it is invisible.
                    if (close.alpha == 0f) close.visibility = View.GONE
                    else close.visibility = View.VISIBLE
                    // The title shifts up to 24dp at full progress; for example, progress 0.5 on a
                    // density 2.0 screen gives 0.5 * 24 * 2 = 24 px.
                    textView.translationX =
                        (it.animatedValue as Float) * 24f * requireContext().resources.displayMetrics.density
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so the lazy dependencies can later use container!! without a
        // null check.
        if (context is OutboundCallerIdListViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${OutboundCallerIdListViewContainer::class.java.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOutboundCallerIdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inflater = LayoutInflater.from(context)
        // The adapter starts empty and is filled when the presenter delivers its first state.
        listAdapter = OutboundCallerIdListAdapter(inflater, ArrayList(), themeColorsController)
        binding.callerIdList.adapter = listAdapter
        binding.callerIdList.layoutManager = LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        voiceOutboundCallerIdManager.registerListener(outboundCallerIdListener)
        listAdapter!!.setListener(callerIdSelectionListener)

        binding.close.setOnClickListener(closeListener)
    }

    override fun onPause() {
        // Mirrors onResume, so no state updates, row clicks or close clicks reach the presenter
        // while the fragment is paused.
        voiceOutboundCallerIdManager.unregisterListener(outboundCallerIdListener)
        listAdapter!!.setListener(null)

        binding.close.setOnClickListener(null)

        super.onPause()
    }

    override fun onDestroyView() {
        // Drops the view references, so they are not held once the view is destroyed.
        listAdapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showOutboundCallerIdList(listViewModel: OutboundCallerIdListViewModel) {
        listAdapter!!.updateCallerIds(listViewModel.list)
    }

    override fun onSlide(scrollProgress: Float) {
        // Maps slide progress in 0..1 onto the animator fraction, which runs the update listener
        // directly without starting the animator.
        valueAnimator.setCurrentFraction(scrollProgress)
    }

    override fun screenName(): String = "OutboundId"
}

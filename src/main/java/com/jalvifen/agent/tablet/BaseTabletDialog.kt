/*
 * Hosts tablet screens inside a dialog that is sized from dimension resources and whose back press
 * and dismiss both go through a replaceable back-click listener. onAttach takes the host container
 * from the context, and the lazy navigator wraps that container's navigator together with this
 * dialog's childFragmentManager, so the navigator can only be used after attach. Screens swap the
 * listener through backButton, and passing null restores the default, which navigates back.
 */
package com.jalvifen.agent.tablet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.FragmentTabletDialogContainerBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.navigation.TabletDialogNavigator
import com.jalvifen.agent.ui.BaseFragmentContainer

abstract class BaseTabletDialog : DialogFragment(), BaseTabletDialogContainer {

    abstract val width: Int
    abstract val height: Int

    /**
     * Lazy, so container!! is read on first use; touching navigator before onAttach throws.
     */
    override val navigator: Navigator by lazy { TabletDialogNavigator(container!!.navigator, childFragmentManager) }
    override val backButton: BackButton by lazy {
        object : BackButton {
            override fun setOnClickListener(listener: OnBackClickListener?) {
                backClickListener = listener ?: defaultBackClickListener
            }
        }
    }

    private val defaultBackClickListener = object  : OnBackClickListener{
        override fun onClick() {
            navigator.navigateBack()
        }
    }

    private var container: BaseTabletDialogContainer? = null

    /**
     * Must stay declared after defaultBackClickListener, because initializers run in declaration
     * order and an earlier position would read it before it is set.
     */
    var backClickListener: OnBackClickListener = defaultBackClickListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTabletDialogContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() = backClickListener.onClick()

            override fun dismiss() {
                // While a custom listener is installed, dismiss runs that listener and leaves the
                // dialog open; only the default listener lets it close.
                if (backClickListener != defaultBackClickListener) {
                    backClickListener.onClick()
                } else {
                    super.dismiss()
                }
            }
        }.apply {
            window?.setBackgroundDrawableResource(
                R.drawable.tablet_dialog_background_round_corners
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        container = context as? BaseTabletDialogContainer
            ?: error("Context must implement ${BaseFragmentContainer::class.java.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        // With no window there is nothing to size, so the dialog keeps its default size.
        val window = dialog!!.window ?: return
        val params = window.attributes
        // width and height are dimension resource IDs, converted to pixels here.
        params.width = activity!!.resources.getDimensionPixelSize(width)
        params.height = activity!!.resources.getDimensionPixelSize(height)
        window.attributes = params
    }
}

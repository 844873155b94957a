/*
 * Replaces the SearchView's own background at construction with a state-based rounded rectangle
 * built by CobaltStateDrawableFactory, and adds two listener setters. The color list supplies the
 * DEFAULT and ENABLED entries that the factory requires, plus SELECTED and DISABLED variants. Both
 * setters look up views inside the SearchView's inflated layout by the support library's ids, then
 * attach plain listeners to those inner views.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import com.jalvifen.agent.R
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.StateDrawableColor
import com.jalvifen.agent.ui.StateDrawableFactory

class CobaltSearchView(context: Context, attrs: AttributeSet?) : SearchView(context, attrs) {

    /**
     * Lazy, so the factory is first created when the init block reads it. Because this declaration
     * comes before init, the delegate already exists at that point.
     */
    private val stateDrawableFactory: StateDrawableFactory by lazy {
        CobaltStateDrawableFactory(
            context
        )
    }

    init {
        // The factory throws a RuntimeException if either the DEFAULT or the ENABLED entry is
        // missing from this list.
        val drawable = stateDrawableFactory.buildRectangleEditText(
            listOf(
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundEnabled),
                    context.getColor(R.color.editTextBorderEnabled),
                    DrawableState.DEFAULT
                ),
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundEnabled),
                    context.getColor(R.color.editTextBorderEnabled),
                    DrawableState.ENABLED
                ),
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundEnabled),
                    context.getColor(R.color.editTextBorderFocused),
                    DrawableState.SELECTED
                ),
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundDisabled),
                    context.getColor(R.color.editTextBackgroundDisabled),
                    DrawableState.DISABLED
                )
            )
        ) as Drawable
        background = drawable
    }

    fun setOnBlankQueryTextListener(listener: OnQueryTextListener?) {
        super.setOnQueryTextListener(listener)
        val searchTextView: SearchView.SearchAutoComplete =
            findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)!!
        // Any editor action, whatever its id or key event, submits the current query and is
        // consumed by returning true. This replaces the field's own editor handling, so the
        // listener receives empty queries too.
        searchTextView.setOnEditorActionListener { _, _, _ ->
            listener?.onQueryTextSubmit(query.toString())
            true
        }
    }

    fun setCloseListener(listener: OnCloseListener?) {
        val closeButton: ImageView = findViewById<ImageView>(R.id.search_close_btn)!!
        // Replacing the button's click listener means SearchView's own close handling no longer
        // runs on click. The listener's Boolean result is ignored.
        closeButton.setOnClickListener { listener?.onClose() }
    }
}

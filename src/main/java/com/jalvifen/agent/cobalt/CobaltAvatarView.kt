/*
 * Oval avatar text view whose init reads styled attributes for the background color, text
 * appearance and initials, falling back to app defaults when they are absent. It enforces a square
 * minimum size from a dimension resource. The contact icon is drawn as the view's foreground, and
 * setInitials switches between that icon and up to two characters of text.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.jalvifen.agent.R
import com.jalvifen.agent.ui.StateDrawableFactory

/**
 * ADS component
 *
 * Oval shape with color background composing avatar container. The initials of the person, or a contact icon when
 * there are none, are centered.
 */
class CobaltAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val stateDrawableFactory: StateDrawableFactory by lazy {
        CobaltStateDrawableFactory(context)
    }

    init {
        gravity = Gravity.CENTER
        val array = context.obtainStyledAttributes(attrs, R.styleable.CobaltAvatarView)
        val background = array.getColor(
            R.styleable.CobaltAvatarView_cobaltAvatarBackgroundColor,
            context.getColor(R.color.ovalBackgroundLightOrDark)
        )
        setBackground(stateDrawableFactory.buildOvalBackground(background))
        val textAppearance = array.getResourceId(
            R.styleable.CobaltAvatarView_cobaltAvatarTextAppearance,
            R.style.TextAppearance_Cobalt_Colored_Light
        )
        setTextAppearance(textAppearance)
        showIcon()
        setInitials(array.getString(R.styleable.CobaltAvatarView_cobaltAvatarInitials))
        val avatarSize = context.resources.getDimensionPixelSize(R.dimen.avatar_size)
        minWidth = avatarSize
        minHeight = avatarSize
        // The typed array is released only after its last read and must not be used afterwards.
        array.recycle()
    }

    fun showIcon() {
        foreground = context.getDrawable(R.drawable.ic_avatar_contact)
    }

    fun hideIcon() {
        foreground = null
    }

    /**
     * Null, empty or whitespace-only values fall back to the icon and clear the text; otherwise
     * the icon is removed, so "ABC" shows "AB" and "A" shows "A".
     */
    fun setInitials(value: String?) {
        if (value.isNullOrBlank()) {
            showIcon()
            text = null
        } else {
            hideIcon()
            // At most two characters of initials are shown
            text = value.take(2)
        }
    }
}

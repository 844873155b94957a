/*
 * Builds a full-width error Toast anchored to the bottom of the screen from a string resource,
 * exposing every visual choice as a defaulted parameter. The layout is inflated first. Its
 * container then gets margins, background and optional elevation. Next the text style, message and
 * both icons are set, and finally the root becomes the Toast's view. The Toast is returned
 * unshown.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ToastCobaltErrorBinding

class CobaltToastError {
    companion object {

        /**
         * Every parameter except context and textId has a default, so callers usually pass only
         * the message and override the rest by name.
         */
        @Suppress("Unused", "LongParameterList")
        fun makeText(
            context: Context,
            textId: Int,
            textStyleId: Int = R.style.TextAppearance_Cobalt_Medium_Black,
            backgroundId: Int = R.drawable.toast_background_error_gray,
            startIconId: Int = R.drawable.ic_error_black,
            endIconId: Int = 0,
            verticalOffsetId: Int = R.dimen.cobalt_error_horizontal_margin,
            elevated: Boolean = true,
            duration: Int = Toast.LENGTH_SHORT
        ): Toast {
            val result = Toast(context)
            val binding =
                ToastCobaltErrorBinding.inflate(LayoutInflater.from(context), null, false)

            // Set container layout params
            val params =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    // verticalOffsetId names a dimension resource, and its pixel value becomes the
                    // bottom margin. Its default is the horizontal margin dimension, so by default
                    // the card sits as far from the bottom as from the sides.
                    bottomMargin = context.resources.getDimensionPixelOffset(verticalOffsetId)
                    val margin = context.resources.getDimensionPixelOffset(R.dimen.cobalt_error_horizontal_margin)
                    setMarginStart(margin)
                    setMarginEnd(margin)
                }

            // Set container background, layout params and elevation
            binding.toastContainer.apply {
                setBackgroundResource(backgroundId)
                layoutParams = params
                // When elevated is true, the elevation dimension is read as pixels; false sets
                // exactly zero, which removes the shadow.
                elevation =
                    if (elevated) context.resources.getDimension(R.dimen.cobalt_error_elevation) else 0.0f
            }

            // Set text
            binding.toastText.apply {
                setTextAppearance(textStyleId)
                // The text appearance is applied before the text itself, and setText with an Int
                // looks up a string resource.
                setText(textId)
            }

            // Set text start icon
            binding.toastStartIcon.setImageResource(startIconId)

            // Set text end icon
            binding.toastEndIcon.setImageResource(endIconId)

            result.apply {
                // BOTTOM combined with FILL_HORIZONTAL stretches the toast across the width at the
                // bottom. Both offsets are Gravity.NO_GRAVITY, which is 0, so spacing comes only
                // from the container margins.
                setGravity(
                    Gravity.BOTTOM or Gravity.FILL_HORIZONTAL,
                    Gravity.NO_GRAVITY,
                    Gravity.NO_GRAVITY
                )
                this.duration = duration
                view = binding.root
            }
            return result
        }
    }
}

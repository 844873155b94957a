/*
 * Builds custom-view Toasts from one shared layout, varying only the background drawable, text
 * color, icon and message. The public factories fix a style for each message kind and pass either
 * a string resource or a CharSequence down to two private makeText overloads. The resource
 * overload resolves the text and hands off to the CharSequence overload, which inflates the layout
 * and fills it in. Callers receive an unshown Toast and must call show themselves.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ToastCobaltBinding

class CobaltToast {
    companion object {
        /**
         * Default style: dark background, white text and the error icon. The CharSequence overload
         * below applies the same style to text that is not a resource.
         */
        fun makeText(context: Context, textId: Int, duration: Int): Toast {
            return makeText(
                context,
                duration,
                R.drawable.toast_midnight_background,
                R.color.white,
                textId,
                R.drawable.ic_error_white
            )
        }

        fun makeText(context: Context, text: CharSequence, duration: Int): Toast {
            return makeText(
                context,
                duration,
                R.drawable.toast_midnight_background,
                R.color.white,
                text,
                R.drawable.ic_error_white
            )
        }

        /**
         * The info, success and error variants accept only string resource ids, so none of them
         * has a CharSequence form.
         */
        fun makeInfoText(context: Context, textId: Int, duration: Int): Toast {
            return makeText(
                context,
                duration,
                R.drawable.toast_light_background,
                R.color.midnight800,
                textId,
                R.drawable.ic_error_white
            )
        }

        fun makeSuccessText(context: Context, textId: Int, duration: Int): Toast {
            return makeText(
                context,
                duration,
                R.drawable.toast_green_background,
                R.color.green700,
                textId,
                R.drawable.ic_check_circle
            )
        }

        /**
         * Unlike makeSuccessText, this uses white text on the green700 background and the white
         * check icon.
         */
        fun makeSuccessTextGreen(context: Context, textId: Int, duration: Int): Toast {
            return makeText(
                context,
                duration,
                R.drawable.toast_green700_background,
                R.color.white,
                textId,
                R.drawable.ic_check_circle_white
            )
        }

        fun makeErrorText(context: Context, stringResId: Int, durationToast: Int): Toast {
            return makeText(
                context,
                durationToast,
                R.drawable.toast_background_error_red,
                R.color.white,
                stringResId,
                R.drawable.ic_error_white
            )
        }

        /**
         * textColor is a color resource id, not a color value. The CharSequence overload resolves
         * it with ContextCompat.
         */
        private fun makeText(
            context: Context,
            duration: Int,
            background: Int,
            textColor: Int,
            textId: Int,
            icon: Int
        ): Toast {
            // getText keeps any styling in the string resource. An unknown id throws
            // Resources.NotFoundException.
            val text = context.getText(textId)
            return makeText(context, duration, background, textColor, text, icon)
        }

        private fun makeText(
            context: Context,
            duration: Int,
            background: Int,
            textColor: Int,
            text: CharSequence?,
            icon: Int
        ): Toast {
            val result = Toast(context)
            // Inflated with a null parent and without attaching, because the Toast window hosts
            // the root rather than a view tree.
            val binding = ToastCobaltBinding.inflate(LayoutInflater.from(context), null, false)
            binding.root.setBackgroundResource(background)
            binding.toastText.setTextColor(ContextCompat.getColor(context, textColor))
            binding.toastText.text = text
            binding.toastIcon.setImageResource(icon)
            // duration is passed through unchecked. Toast expects Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG here.
            result.duration = duration
            result.view = binding.root
            return result

        }
    }
}

/*
 * Re-colors, re-texts and re-images inflated views to match a whitelabel theme. customizeView
 * picks a routine from the view's runtime type. Each routine reads the view's current color, text
 * or image value and asks the repository which customizable key that value belongs to. It then
 * asks the theme manager for that key's themed resource. Colors become ints through the
 * repository's hex parsing, while texts and assets are applied directly. Each routine reports
 * whether it applied a change, and a value with no key or no themed color, text or asset to apply
 * leaves the view as it was.
 */
package com.jalvifen.agent.ui.theme

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.jalvifen.agent.cobalt.CobaltAvatarView
import com.jalvifen.agent.cobalt.CobaltButton
import com.jalvifen.agent.cobalt.CobaltEditText
import com.jalvifen.agent.cobalt.CobaltIconTextButton
import com.jalvifen.agent.cobalt.CobaltSearchView
import com.jalvifen.agent.ui.CircleShapeView
import com.jalvifen.agent.ui.ColoredStateDrawable
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.WhitelabelImageView
import com.jalvifen.agent.ui.theme.data.BitmapAssetImage
import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import com.jalvifen.agent.ui.theme.data.ThemeResource

class JalvifenThemeResourcesMapper(
    private val whitelabelThemeManager: WhitelabelThemeManager,
    private val themeAssetManager: ThemeAssetManager,
    private val themeResourcesMapperRepository: ThemeResourcesMapperRepository
) : ThemeResourcesMapper {

    //region - Initial color customization
    override fun customizeView(view: View): Boolean {
        // Branches are tried top to bottom and the first match wins, so subtypes have to stay
        // above their supertypes. RadioButton and Chip are TextViews, and BottomNavigationView is
        // a ViewGroup, so moving the TextView or ViewGroup branch higher would send them to the
        // generic handling. Any EditText that reaches its own branch is left untouched.
        return when (view) {
            is CobaltEditText -> customizeStrokeColorInStateDrawable(view)
            is EditText -> false
            is Chip -> customizeChipView(view)
            is CobaltAvatarView -> customizeCobaltAvatarView(view)
            is RadioButton -> customizeRadioButton(view)
            is TextView -> customizeTextView(view)
            is ImageButton -> customizeViewWithBackgroundTint(view)
            is BottomNavigationView -> customizeViewWithBackgroundColor(view)
            is CobaltButton -> customizeCobaltButton(view)
            is CircleShapeView -> customizeCircleShapeView(view)
            is WhitelabelImageView -> customizeImageView(view)
            is CobaltSearchView -> customizeStrokeColorInStateDrawable((view))
            is ViewGroup -> customizeStrokeColorInStateDrawable(view)
            is CobaltIconTextButton -> customizeStrokeColorInStateDrawable(view)
            else -> false
        }
    }
    //endregion

    //region - Theme Resource retrieval
    override fun getActualResourceValue(resource: Int?): ThemeResource? {
        // The raw value may be a resolved color int or a drawable id, depending on the
        // repository's table. A null or unknown value gives a null key and so a null result.
        val customizableResourceKey =
            themeResourcesMapperRepository.getCustomizableResourceKeyByValue(resource)
        return getActualResource(customizableResourceKey)
    }

    /**
     * Same lookup keyed by a string, used to match a TextView's displayed text.
     */
    override fun getActualResourceValue(resource: String?): ThemeResource? {
        val customizableResourceKey =
            themeResourcesMapperRepository.getCustomizableResourceKeyByValue(resource)
        return getActualResource(customizableResourceKey)
    }

    override fun getActualColorValue(colorValue: Int?): Int? {
        val actualColor = getActualResourceValue(colorValue)
        // Only a ThemeColor yields an int. A themed text or asset under the same key, or a hex
        // that fails to parse, yields null, so callers keep the original color.
        return if (actualColor is ThemeResource.ThemeColor) {
            getColorValue(actualColor)
        } else {
            null
        }
    }

    private fun getActualResource(resourceKey: CustomizableResourceKey?): ThemeResource? {
        // A null key returns early, so the theme manager is only asked about mapped values.
        if (resourceKey == null) return null
        return whitelabelThemeManager.getActualResource(resourceKey)
    }

    private fun getColorValue(actualColor: ThemeResource.ThemeColor): Int? {
        return themeResourcesMapperRepository.getColorValue(actualColor)
    }
    //endregion

    //region - Theme Resource customization
    private fun customizeTextView(view: TextView): Boolean {
        var isColorModified = false
        var isTextModified = false

        // setTextColor(int) replaces any state-dependent text colors with this single color.
        val customColor = getActualColorValue(view.currentTextColor)
        if (customColor != null) {
            view.setTextColor(customColor)
            isColorModified = true
        }

        // Text is matched only when the shown string equals a string in the repository's table
        // exactly.
        val actualTextValue = getActualResourceValue(view.text.toString())
        if (actualTextValue is ThemeResource.ThemeText) {
            view.text = actualTextValue.text
            isTextModified = true
        }

        return isColorModified || isTextModified
    }

    private fun customizeViewWithBackgroundTint(view: View): Boolean {
        // Only the tint list's default color is looked up, and a view with no tint list passes
        // null. On a match, the whole tint list collapses to one color for all states.
        val customColor = getActualColorValue(view.backgroundTintList?.defaultColor)
        if (customColor != null) {
            view.backgroundTintList = ColorStateList.valueOf(customColor)
            return true
        }
        return false
    }

    private fun customizeCobaltButton(view: CobaltButton): Boolean {
        // A null background returns false before any lookup.
        val stateDrawable = view.background as ColoredStateDrawable? ?: return false
        return customizeColorInStateDrawable(stateDrawable)
    }

    private fun customizeViewWithBackgroundColor(view: View): Boolean {
        // A background that is not a ColorDrawable becomes null here. The replacement is applied
        // as a tint over the existing background rather than replacing the drawable.
        val background = view.background as? ColorDrawable

        val customColor = getActualColorValue(background?.color)
        return if (customColor != null) {
            view.backgroundTintList = ColorStateList.valueOf(customColor)
            true
        } else {
            false
        }
    }

    private fun customizeCircleShapeView(view: CircleShapeView): Boolean {
        val customColor = getActualColorValue(view.shapeColor) ?: return false
        view.shapeColor = customColor
        return true
    }

    @Suppress("ReturnCount")
    private fun customizeImageView(view: WhitelabelImageView): Boolean {
        // A themed color tints the existing image through a color filter, and a themed asset
        // replaces the image. A color that fails to parse, or an asset that is not a
        // BitmapAssetImage, returns false with the view unchanged.
        val actualImageResource = getActualResourceValue(view.actualImageResource)
        when (actualImageResource) {
            is ThemeResource.ThemeColor -> {
                val colorValue =
                    getColorValue(actualImageResource) ?: return false
                view.setColorFilter(colorValue)
                return true
            }
            is ThemeResource.ThemeAsset -> {
                val assetImage =
                    themeAssetManager.loadAsset(actualImageResource) as? BitmapAssetImage ?: return false
                view.setImageBitmap(assetImage.bitmap)
                return true
            }
            else -> return false
        }
    }

    private fun customizeChipView(view: Chip): Boolean {
        // The three color lists are rebuilt independently, and all three run even when an earlier
        // one changed.
        val isTextCustomized =
            customizeChipViewCheckedAndUncheckedColors(view.textColors) {
                view.setTextColor(it)
            }

        val isStrokeCustomized =
            customizeChipViewCheckedAndUncheckedColors(view.chipStrokeColor) {
                view.setChipStrokeColor(it)
            }

        val isBackgroundCustomized =
            customizeChipViewCheckedAndUncheckedColors(view.chipBackgroundColor) {
                view.setChipBackgroundColor(it)
            }

        return isTextCustomized || isStrokeCustomized || isBackgroundCustomized
    }

    private fun customizeChipViewCheckedAndUncheckedColors(
        colorStateList: ColorStateList?,
        applyColorChangesCallback: (ColorStateList) -> Unit
    ): Boolean {
        if (colorStateList == null) return false

        val states = mutableListOf<IntArray>()
        val newColors = mutableListOf<Int>()

        // getColorForState falls back to 0 when nothing matches CHECKED. That 0 is looked up like
        // any other color and, if unmapped, written back as 0.
        colorStateList.getColorForState(DrawableState.CHECKED.state, 0).let { color ->
            val newColor = getActualColorValue(color) ?: color
            states.add(DrawableState.CHECKED.state)
            newColors.add(newColor)
        }

        colorStateList.getColorForState(DrawableState.UNCHECKED.state, 0).let { color ->
            val newColor = getActualColorValue(color) ?: color
            states.add(DrawableState.UNCHECKED.state)
            newColors.add(newColor)
        }

        // The rebuilt list has exactly two entries, checked then unchecked, so any other states in
        // the original list are dropped. Example: a checked primary500 themed to #112233 and an
        // unmapped unchecked grey give [CHECKED→0xFF112233, UNCHECKED→grey].
        val newColorStateList = ColorStateList(states.toTypedArray(), newColors.toIntArray())

        applyColorChangesCallback(newColorStateList)

        // Both blocks above always add an entry, so this is true for any non-null list, even when
        // no color changed.
        return states.isNotEmpty()
    }

    private fun customizeCobaltAvatarView(view: CobaltAvatarView): Boolean {
        val stateDrawable = view.background as ColoredStateDrawable? ?: return false
        // Both steps run whatever the first returns, and the avatar's text goes through the same
        // TextView path.
        val customizedColor = customizeColorInStateDrawable(stateDrawable)
        val customizedText = customizeTextView(view)
        return customizedColor || customizedText
    }

    private fun customizeColorInStateDrawable(drawable: ColoredStateDrawable): Boolean {
        val stateColors: MutableMap<DrawableState, Int> = mutableMapOf()

        // Every DrawableState is checked, but only states whose color maps to a themed color enter
        // the map. replaceColor is called only when at least one did.
        DrawableState.values().forEach {
            getActualColorValue(drawable.getColor(it))?.let { color ->
                stateColors[it] = color
            }
        }

        return if (stateColors.isNotEmpty()) {
            drawable.replaceColor(stateColors)
            true
        } else {
            false
        }
    }

    private fun customizeStrokeColorInStateDrawable(view: View): Boolean {
        // Here a background of any other drawable type returns false through a safe cast.
        val stateDrawable = view.background as? ColoredStateDrawable ?: return false
        val stateColors: MutableMap<DrawableState, Int> = mutableMapOf()

        // Same per-state collection as customizeColorInStateDrawable, but it reads and replaces
        // stroke colors.
        DrawableState.values().forEach {
            getActualColorValue(stateDrawable.getStrokeColor(it))?.let { color ->
                stateColors[it] = color
            }
        }

        return if (stateColors.isNotEmpty()) {
            stateDrawable.replaceStrokeColor(stateColors)
            true
        } else {
            false
        }
    }

    private fun customizeRadioButton(view: RadioButton): Boolean {
        var isTintModified = false
        val states = mutableListOf<IntArray>()
        val newColors = mutableListOf<Int>()
        // List order decides the match, because ColorStateList returns the first matching state
        // set. With no tint list, each color reads as 0, and the button tint is left unset.
        listOf(DrawableState.CHECKED, DrawableState.UNCHECKED, DrawableState.DEFAULT).forEach {
            val color = view.buttonTintList?.getColorForState(it.state, 0) ?: 0
            val newColor = getActualColorValue(color) ?: color
            states.add(it.state)
            newColors.add(newColor)
            if (!isTintModified && newColor != color) isTintModified = true
        }
        if (view.buttonTintList != null) {
            view.buttonTintList = ColorStateList(states.toTypedArray(), newColors.toIntArray())
        }
        // The text pass runs only for its effect on the view. The return value reflects the tint
        // alone.
        customizeTextView(view)
        return isTintModified
    }
    //endregion
}

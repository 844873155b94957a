/*
 * Shows one country row with flag, name and code, and forwards row clicks to the adapter's
 * listener.
 */
package com.jalvifen.agent.country

import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.databinding.ItemCountryBinding

internal class CountryViewHolder(private val itemBinding: ItemCountryBinding,
                        private val clickListener: CountryAdapter.OnCountryClickListener?) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun setCountry(country: Country) {
        // Reset on every bind, so a recycled row reports the country it now shows.
        itemView.setOnClickListener {
            clickListener?.onClick(country)
        }
        // Only a DrawableFlag works here; any other Flag makes the cast throw.
        itemBinding.countryIcon.setImageResource((country.flag as DrawableFlag).drawableResource)
        itemBinding.countryName.text = country.name
        itemBinding.countryISOCode.text = country.code
    }
}

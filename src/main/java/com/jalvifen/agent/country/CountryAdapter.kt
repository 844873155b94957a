/*
 * Feeds a list of Country values to a RecyclerView, one CountryViewHolder per row; setCountries
 * swaps the whole list and asks for a full redraw.
 */
package com.jalvifen.agent.country

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemCountryBinding

internal class CountryAdapter(private val inflater: LayoutInflater) :
    RecyclerView.Adapter<CountryViewHolder>() {

    private var countries: List<Country> = emptyList()

    var clickListener: OnCountryClickListener? = null

    interface OnCountryClickListener {
        fun onClick(country: Country)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val binding = ItemCountryBinding.inflate(inflater, parent, false)
        // The listener is handed over when a holder is created, so setting clickListener later
        // leaves existing holders with the old one.
        return CountryViewHolder(
            binding, clickListener
        )
    }

    override fun getItemCount(): Int = countries.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.setCountry(countries[position])
    }

    fun setCountries(countries: List<Country>) {
        this.countries = countries
        notifyDataSetChanged()
    }
}

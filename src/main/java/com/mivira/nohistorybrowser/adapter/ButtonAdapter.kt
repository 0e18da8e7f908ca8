/*
 * Shows a fixed list of labels, one TextView per item, and passes taps to the RecyclerClick it is
 * given. The listener is attached once per holder in onCreateViewHolder rather than on each bind,
 * so a recycled view keeps a single listener.
 */
package com.mivira.nohistorybrowser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.interfaces.RecyclerClick

/**
 * The main screen's shortcut grid, in the order MainActivity.clickAfterAd opens them.
 */
class ButtonAdapter(val recyclerClick: RecyclerClick) : RecyclerView.Adapter<ButtonAdapter.ViewHolder>() {

    /**
     * A label's index is the position a tap reports, so reordering or inserting changes which site
     * each tile opens.
     */
    private val names = listOf(
        "Google", "YouTube", "Facebook", "LinkedIn", "Google+", "Twitter", "Flipkart", "Yahoo",
        "Amazon", "NDTV", "Baidu", "NBC News", "Cricbuzz", "Wikipedia", "Weather", "More"
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.button_item, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener(ButtonAdapterViewHolderClickListener(this, holder))
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = names[position]
    }

    override fun getItemCount(): Int = names.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout's root must be a TextView, or this cast throws when the holder is
         * created.
         */
        val name = itemView as TextView
    }
}

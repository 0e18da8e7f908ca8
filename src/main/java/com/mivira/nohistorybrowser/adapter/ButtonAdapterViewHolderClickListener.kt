/*
 * Click handler for a ButtonAdapter row that reports the row's current layout position to that
 * adapter's recyclerClick.
 */
package com.mivira.nohistorybrowser.adapter

import android.view.View

internal class ButtonAdapterViewHolderClickListener(private val adapter: ButtonAdapter, private val holder: ButtonAdapter.ViewHolder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val recyclerClick = adapter.recyclerClick
        recyclerClick.Onclick(holder.layoutPosition)
    }
}

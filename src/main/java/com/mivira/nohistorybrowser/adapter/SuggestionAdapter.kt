/*
 * Lists suggestion strings as text rows. Tapping a row's text calls the suggestionClick lambda
 * with that string, which is looked up by the row's layout position at tap time.
 */
package com.mivira.nohistorybrowser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.nohistorybrowser.R

class SuggestionAdapter(private val list:List<String>,val suggestionClick :(String) -> Unit) : RecyclerView.Adapter<SuggestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.suggestion_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView?.text = list[position]
    }

    override fun getItemCount(): Int  = list.size


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Nullable, so if the layout has no text_id view, the safe calls below skip both binding
         * and click setup.
         */
        var textView : TextView? = itemView.findViewById(R.id.text_id)

        init {
            textView?.setOnClickListener {

                suggestionClick(list[layoutPosition])

            }
        }
    }
}

/*
 * Shows each string in data as an image loaded by Glide. The click callback is supplied through
 * setOnCLick after construction, not in the constructor. A tap forwards the item's position. A
 * long press on any item except the last shows a toast, then forwards both the position and the
 * string.
 */
package com.mivira.nohistorybrowser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.interfaces.RecyclerClick

class MoreItemAdapter(private val data: java.util.ArrayList<String>) : RecyclerView.Adapter<MoreItemAdapter.ViewHolder>() {

    /**
     * Null until setOnCLick is called; onClick uses a safe call, so taps before then do nothing.
     */
    private var recyclerClick: RecyclerClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view= LayoutInflater.from(parent.context)
            .inflate(R.layout.more_item_icon,parent,false)

        return ViewHolder(view)
    }

    fun setOnCLick(onCLick: RecyclerClick?) {
        recyclerClick = onCLick
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The string is handed straight to Glide as the image source.
        Glide.with(holder.itemView.context).load(data[position]).into(holder.first)

    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener,View.OnLongClickListener{
        val first: ImageView = itemView.findViewById(R.id.first)
        private val cardView: CardView = itemView.findViewById(R.id.cardView)

        init {
            itemView.setOnClickListener(this)
            // Long presses are registered on the image only, while taps are registered on both the
            // row and the image.
            first.setOnLongClickListener(this)
            first.setOnClickListener(this)

        }

        override fun onClick(v: View) {

            recyclerClick?.Onclick(layoutPosition)


        }



        // The last item is not long-pressable
        override fun onLongClick(v: View): Boolean {

            // For example, with 5 items, positions 0 to 3 respond, and position 4 is skipped
            // because 4+1 equals 5.
            if (data.size != layoutPosition+1) {

                Toast.makeText(itemView.context,"LongClick",Toast.LENGTH_SHORT).show()

                recyclerClick!!.onLongPressClick(layoutPosition,data[layoutPosition])

            }

            // Returning true consumes the long press even when it is skipped, so no click fires
            // after it.
            return true
        }

    }
}

/*
 * Shows a fixed two-row outer list whose rows each host a nested RecyclerView: row 0 holds a
 * six-column grid driven by ButtonAdapter and the recyclerClick callback, and row 1 holds a
 * vertical article list driven by ArticalAdapter over articlesBeans and articalClick. Each nested
 * adapter is built once, in its holder's init block. Binding only calls position() on the holder,
 * and for the article row that just refreshes the inner adapter, which reads the same list
 * reference the outer adapter was given.
 */
package com.mivira.nohistorybrowser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.interfaces.ArticalClick
import com.mivira.nohistorybrowser.interfaces.RecyclerClick
import com.mivira.nohistorybrowser.model.ArticalModel

class Adapter(private val articlesBeans:List<ArticalModel.ArticlesBean>,private val articalClick: ArticalClick,private val recyclerClick: RecyclerClick) :
    RecyclerView.Adapter<Adapter.MainViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val holder: MainViewHolder
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.more_icon, parent, false)
            holder = LogoButtonMainViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.article_recyclerview, parent, false)
            holder = ArticleMainViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // Neither holder subclass reads pos; the call only lets each row type react to being
        // rebound.
        holder.position(position)
    }

    override fun getItemCount(): Int {
        // Always two rows, whatever the size of articlesBeans; an empty article list still
        // produces row 1, holding an empty inner list.
        return 2
    }

    // Row 0 holds the button grid, row 1 holds the article list
    override fun getItemViewType(position: Int): Int {
        // Any position other than 0 maps to type 1; with two rows, that is only position 1.
        return if (position == 0) 0 else 1
    }

    /**
     * Declared inner so that the subclasses can reach recyclerClick, articlesBeans and
     * articalClick from the outer constructor.
     */
    abstract inner class MainViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
        abstract fun position(pos: Int)
    }

    inner class LogoButtonMainViewHolder(itemView: View) :
        MainViewHolder(itemView) {
        private val recyclerView1: RecyclerView

        /**
         * Nothing is bound per position, because the grid's adapter and layout are all set once in
         * init.
         */
        override fun position(pos: Int) {
        }

        init {
            recyclerView1 = itemView.findViewById(R.id.recyclerview_click)
            recyclerView1.setHasFixedSize(true)
            recyclerView1.layoutManager = GridLayoutManager(itemView.context, 6)
            // Turned off so that the grid scrolls along with the outer list instead of taking
            // scroll gestures itself.
            recyclerView1.isNestedScrollingEnabled = false
            val buttonAdapter = ButtonAdapter(recyclerClick)
            recyclerView1.adapter = buttonAdapter
        }
    }

    inner class ArticleMainViewHolder(itemView: View) :
        MainViewHolder(itemView) {
        private val recyclerView2: RecyclerView
        private val articalAdapter: ArticalAdapter
        override fun position(pos: Int) {
            // The inner adapter holds the outer list reference, so rebinding this row redraws
            // whatever that list now contains.
            articalAdapter.notifyDataSetChanged()
        }

        init {
            recyclerView2 = itemView.findViewById(R.id.artile_recyclerview_click)
            recyclerView2.setHasFixedSize(true)
            recyclerView2.layoutManager = LinearLayoutManager(itemView.context)
            articalAdapter = ArticalAdapter(articlesBeans,articalClick)
            recyclerView2.adapter = articalAdapter
        }
    }
}

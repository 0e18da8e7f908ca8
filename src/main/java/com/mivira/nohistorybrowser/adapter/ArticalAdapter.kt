/*
 * Fills each article card from one ArticlesBean: an image loaded by Glide from urlToImage, the
 * source name in parentheses, the description, the title, and the first ten characters of
 * publishedAt. Every field is read by the holder's layoutPosition. Tapping a card passes that
 * article's url to articalClick.
 */
package com.mivira.nohistorybrowser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.interfaces.ArticalClick
import com.mivira.nohistorybrowser.model.ArticalModel

class ArticalAdapter(private val articlesBeans :List<ArticalModel.ArticlesBean>,private val articalClick: ArticalClick) : RecyclerView.Adapter<ArticalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.artical_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position:Int) {

        Glide  .with(holder.itemView.context).load(articlesBeans[holder.layoutPosition].urlToImage).into(holder.image)

        // For example, a source named News is shown as (News).
        holder.channel_name.text = "(" +  articlesBeans[holder.layoutPosition].source?.name + ")"

        holder.desciption.text = articlesBeans[holder.layoutPosition].description

        holder.title.text = articlesBeans[holder.layoutPosition].title

        // For an ISO-8601 timestamp this keeps only the yyyy-MM-dd date part; a null publishedAt
        // passes null through the safe call.
        holder.time.text = articlesBeans[holder.layoutPosition].publishedAt?.substring(0,10)


    }

    override fun getItemCount(): Int {
        return articlesBeans.size
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val image : ImageView = itemView.findViewById(R.id.artical_image)
        val desciption :TextView = itemView.findViewById(R.id.artical_discription)
        val title: TextView = itemView.findViewById(R.id.artical_title)
        val time: TextView = itemView.findViewById(R.id.time)
        val channel_name: TextView = itemView.findViewById(R.id.channel_name)

        init {
            // The whole card view is the click target, handled by onClick below.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {

            // The position is read when the click happens, so the url matches the row as it is
            // currently laid out.
            articalClick.OnArticalclick(articlesBeans[layoutPosition].url)

        }
    }
}

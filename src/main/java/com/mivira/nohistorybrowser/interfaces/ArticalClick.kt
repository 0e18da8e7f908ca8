/*
 * Callback that receives the possibly null URL of a tapped article.
 */
package com.mivira.nohistorybrowser.interfaces

interface ArticalClick {
    fun OnArticalclick(url: String?)
}

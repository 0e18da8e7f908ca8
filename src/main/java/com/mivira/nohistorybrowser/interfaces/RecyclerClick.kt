/*
 * Callbacks for a tap on a list position and for a long press, which also passes an image URL.
 */
package com.mivira.nohistorybrowser.interfaces

interface RecyclerClick {
    fun Onclick(pos: Int)

    fun onLongPressClick(pos: Int, imageUrl: String?)
}

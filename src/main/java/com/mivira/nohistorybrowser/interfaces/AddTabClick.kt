/*
 * Callback that hands over a new tab's image string and an optional link.
 */
package com.mivira.nohistorybrowser.interfaces

interface AddTabClick {
    fun addTab(image: String, link: String?)
}

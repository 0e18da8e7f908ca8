/*
 * Each call opens the application's "NoHistoryBrowser" preferences afresh and writes with apply(),
 * so a saved value can be read at once while the disk write finishes in the background. A boolean
 * that was never saved reads as false.
 */
package com.mivira.nohistorybrowser.helper

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Flags and string lists kept in the app's SharedPreferences; a list is stored as JSON.
 */
class UtilsSave {

    private fun preferences(application: Application): SharedPreferences =
        application.getSharedPreferences("NoHistoryBrowser", Context.MODE_PRIVATE)

    fun getBoolean(key: String, application: Application): Boolean =
        preferences(application).getBoolean(key, false)

    fun saveBoolean(key: String, value: Boolean, application: Application) {
        preferences(application).edit().putBoolean(key, value).apply()
    }

    // Null for a key never saved
    fun getList(key: String, application: Application): ArrayList<String>? {
        val json = preferences(application).getString(key, null) ?: return null
        // The JSON must be an array of strings; the result is a new mutable list the caller may
        // change without touching the stored value.
        return ArrayList(Gson().fromJson(json, Array<String>::class.java).asList())
    }

    fun saveList(key: String, list: List<String?>?, application: Application) {
        preferences(application).edit().putString(key, Gson().toJson(list)).apply()
    }

    /**
     * After this call, getList returns null for the key again.
     */
    fun clearData(key: String, application: Application) {
        preferences(application).edit().remove(key).apply()
    }
}

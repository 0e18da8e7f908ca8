/*
 * Every field is mutable, nullable and defaults to null, so Gson can fill whatever subset the JSON
 * holds; a missing key stays null and each reader has to check for it.
 */
package com.mivira.nohistorybrowser.model

/**
 * The news service's top-headlines answer, read by Gson.
 */
class ArticalModel {
    var articles: List<ArticlesBean>? = null

    class ArticlesBean {
        var source: SourceBean? = null
        var title: String? = null
        var description: String? = null
        var url: String? = null
        var urlToImage: String? = null
        var publishedAt: String? = null

        class SourceBean {
            var name: String? = null
        }
    }
}

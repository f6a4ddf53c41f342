/*
 * Looks up a news source's slug by id in the parsed source map, answering with an empty string
 * when the map is missing or empty, the id is unknown or the source has no slug.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context

import com.ralvotor.whitelabel.entity.NewsSourceDataParser
import com.ralvotor.whitelabel.entity.NewsSourceModel

object SourceSlugResolver {

    fun getSourceSlug(context: Context, sourceId: String): String {
        val mapNewsSourceModel = NewsSourceDataParser(context).mapNewsSourceModel
        var newsSourceModel: NewsSourceModel? = null
        if (mapNewsSourceModel != null && !mapNewsSourceModel.isEmpty()) {
            newsSourceModel = mapNewsSourceModel[sourceId]
        }
        if (newsSourceModel != null && newsSourceModel.slug != null) {
            return newsSourceModel.slug
        }
        return ""
    }
}

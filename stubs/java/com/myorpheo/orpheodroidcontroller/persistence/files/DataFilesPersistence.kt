// Stand-in for the tour framework (served by no registry): the tour's files ship in the app's
// assets, under tour/.
package com.myorpheo.orpheodroidcontroller.persistence.files

import android.content.Context

import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence

import java.io.InputStream

/** Without a context of its own, it reads through the context of each call. */
class DataFilesPersistence(private val context: Context?) : IDataPersistence {

    override fun open(context: Context, file: String): InputStream =
        (this.context ?: context).assets.open("tour/$file")
}

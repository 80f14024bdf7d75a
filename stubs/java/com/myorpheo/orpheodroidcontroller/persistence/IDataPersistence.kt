// Stand-in for the tour framework (served by no registry): where the tour's files are read from.
package com.myorpheo.orpheodroidcontroller.persistence

import android.content.Context

import java.io.InputStream

interface IDataPersistence {
    fun open(context: Context, file: String): InputStream
}

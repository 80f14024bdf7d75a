// Stand-in for the tour framework's list (served by no registry): the margin around each row.
package com.myorpheo.orpheodroidui.stop.list

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ListItemMarginDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(margin, margin, margin, margin)
    }
}

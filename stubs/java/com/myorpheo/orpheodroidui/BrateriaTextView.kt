// Stand-in for the tour framework's UI (served by no registry): a text view sized by FontSize.
package com.myorpheo.orpheodroidui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

open class BrateriaTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setTextSize(fontSize: FontSize) = setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.size)
}

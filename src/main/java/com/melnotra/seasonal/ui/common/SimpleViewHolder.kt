/*
 * RecyclerView holder that returns its item view typed as the constructor's View subtype.
 */
package com.melnotra.seasonal.ui.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder<out T : View>(itemView: T) : RecyclerView.ViewHolder(itemView) {

    val view: T
        get() = itemView as T
}

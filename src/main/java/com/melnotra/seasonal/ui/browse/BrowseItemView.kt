/*
 * A produce row that shows an item's name, its in-season months and its image, and reports clicks
 * on itself through its own OnClickListener interface. inflate() creates it from item_produce,
 * whose root must be a BrowseItemView for the cast to succeed; onFinishInflate then makes the view
 * its own click listener, so onClick forwards the row itself to onClickListener when one is set.
 * Assigning produce rebinds all three child views.
 */
package com.melnotra.seasonal.ui.browse

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.ui.common.getMonthsOfProduce
import com.melnotra.seasonal.util.inflate

import kotterknife.bindView

class BrowseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes),
    View.OnClickListener {
    var onClickListener: OnClickListener? = null

    private val name: TextView by bindView(R.id.tvName)
    private val img: ImageView by bindView(R.id.ivProduce)
    private val seasons: TextView by bindView(R.id.tvSeasons)

    companion object {
        fun inflate(parent: ViewGroup): BrowseItemView {
            return parent.context.inflate(R.layout.item_produce, parent, false) as BrowseItemView
        }
    }

    override fun onClick(v: View) {
        onClickListener?.onClick(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener(this)
    }

    /**
     * An interface to be used with [BrowseItemView.onClickListener] to listen to clicks on a
     * [BrowseItemView].
     */
    interface OnClickListener {
        /**
         * Called when a [BrowseItemView] is clicked.
         * @param v The [BrowseItemView] that is clicked.
         */
        fun onClick(v: BrowseItemView)
    }

    //region Getters/setters
    var produce: BrowseItem? = null
    set(item) {
        field = item
        name.text = item?.name

        // Months are formatted only when the item has inSeasonMonths; otherwise the text is set to
        // null and the field is cleared.
        seasons.text = item?.inSeasonMonths?.let {
            getMonthsOfProduce(context, it)
        }

        // A null item or image still goes through Glide, with the placeholder drawable set as a
        // default request option.
        val requestOptions = RequestOptions()
        requestOptions.placeholder(R.drawable.img_placeholder)
        Glide.with(this).setDefaultRequestOptions(requestOptions).load(item?.img).into(img)
    }
    //endregion
}

/*
 * Shows one location search prediction as a clickable row. The row is inflated from its layout and
 * displays the item's text. Taps are reported through the row's own listener interface, which
 * receives the row itself, so the caller can read its prediction.
 */
package com.melnotra.seasonal.ui.location

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.LocationSearchItem
import com.melnotra.seasonal.util.inflate

import kotterknife.bindView

class LocationPredictionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    private val predictionText: TextView by bindView(R.id.tvLocationPrediction)

    /**
     * The setter updates the label as soon as a value is assigned. Assigning null clears the text.
     */
    var prediction: LocationSearchItem? = null
        set(value) {
            field = value
            predictionText.text = value?.text
        }

    var onClickListener: OnClickListener? = null

    override fun onClick(v: View) {
        // Forwards the tap with this row as the argument. Nothing happens when no listener is set.
        onClickListener?.onClick(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Android calls onFinishInflate only for views built from XML. A row constructed directly
        // in code therefore never registers itself for clicks.
        setOnClickListener(this)
    }

    interface OnClickListener {

        fun onClick(v: LocationPredictionItemView)
    }

    companion object {
        fun inflate(parent: ViewGroup): LocationPredictionItemView {
            // The cast succeeds only when the root element of item_location_prediction is this
            // view class.
            return parent.context.inflate(R.layout.item_location_prediction, parent, false) as LocationPredictionItemView
        }
    }
}

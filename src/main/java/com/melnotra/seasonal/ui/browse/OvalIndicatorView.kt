package com.melnotra.seasonal.ui.browse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.melnotra.seasonal.R

/**
 * Draws one filled oval under the selected tab. It follows the pager while the user swipes and
 * moves when a tab is tapped. It must share the tab layout's width and margins to line up.
 */
class OvalIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.white) }
    private val ovalHeight = (6 * resources.displayMetrics.density).toInt()
    private var tabLayout: TabLayout? = null

    /**
     * The selected tab plus the pager's scroll offset, e.g. 0.5 halfway from the first tab to the
     * second.
     */
    internal var position = 0f
        private set

    fun setupWithTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = moveTo(tab.position.toFloat())
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                moveTo(position + positionOffset)
        })
    }

    private fun moveTo(position: Float) {
        this.position = position
        invalidate()
    }

    // The layout params are the tab layout's, so the height is this view's own.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), ovalHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val tabCount = tabLayout?.tabCount ?: 0
        if (tabCount == 0) return
        val tabWidth = width.toFloat() / tabCount
        // The oval spans the middle half of the tab it sits under.
        val left = (position + 0.25f) * tabWidth
        canvas.drawOval(left, 0f, left + tabWidth / 2, height.toFloat(), paint)
    }
}

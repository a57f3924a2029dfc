/*
 * Shows the details of one produce item whose integer id arrives in the launch intent, passes that
 * id to the injected ProduceDetailViewModel and renders each item that selectedItem emits. Text
 * fields are filled directly and the image is loaded with Glide behind a placeholder. A shared
 * element transition brings the screen in, and only once it ends do the detail views fade in and
 * slide up. On return the details are hidden as soon as the transition starts. If loading fails, a
 * toast is shown and the activity finishes.
 */
package com.melnotra.seasonal.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.ProduceDetailItem
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.getMonthsOfProduce
import com.melnotra.seasonal.ui.common.logContentView
import com.melnotra.seasonal.util.DefaultTransitionListener
import com.melnotra.seasonal.viewmodel.ProduceDetailViewModel
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import kotterknife.bindView
import org.koin.android.ext.android.inject

class ProduceDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key for the produce id; onCreate reads it back with 0 as the value when it
         * is absent.
         */
        private const val EXTRA_PRODUCE_ID = "com.melnotra.seasonal.PRODUCE_ID"

        fun getLaunchIntent(context: Context, produceId: Int): Intent {
            return Intent(context, ProduceDetailActivity::class.java).putExtra(EXTRA_PRODUCE_ID, produceId)
        }
    }

    private val viewModel: ProduceDetailViewModel by inject()

    private val detailLayout by bindView<LinearLayout>(R.id.linearLayoutDetail)
    private val scrollView by bindView<ScrollView>(R.id.scrollViewProduce)
    private val img by bindView<ImageView>(R.id.ivDetailProduce)
    private val name by bindView<TextView>(R.id.tvName)
    private val produceType by bindView<TextView>(R.id.tvProduceType)
    private val description by bindView<TextView>(R.id.tvDescription)
    private val inSeasonMonths by bindView<TextView>(R.id.tvSeasons)

    private val toolbar by bindView<Toolbar>(R.id.toolbarProduceDetail)
    private val appbarLayoutDetail by bindView<AppBarLayout>(R.id.appbarLayoutDetail)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(baseContext, android.R.color.white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Using SYSTEM_UI_FLAG_LIGHT_STATUS_BAR because we're setting the status bar to white.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.activity_produce_detail)

        // Must run after setContentView, because the transition listeners touch detailLayout,
        // which bindView resolves from the inflated layout.
        setupEnterAnimation()
        setupExitAnimation()

        // Attach support toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Moves the app bar to the end of its parent's child order so it draws above the scrolling
        // content.
        appbarLayoutDetail.bringToFront()


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Elevate the app bar while scrolling, but not once the content has reached the top.
            var reachedTop = false
            // The reachedTop flag only matters within a single event. Scrolling from 0 to 120
            // leaves child.top (0) unequal to scrollY, and the delta of 120 gives elevation 8.
            // Scrolling back to 0 matches child.top, so elevation stays 0 and the else branch
            // clears the flag again.
            scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                val child = scrollView.getChildAt(0)

                if (child.top == scrollY) {
                    reachedTop = true
                    appbarLayoutDetail.elevation = 0f
                }

                if (scrollY - oldScrollY != 0 && !reachedTop) {
                    appbarLayoutDetail.elevation = 8f
                } else {
                    appbarLayoutDetail.elevation = 0f
                    reachedTop = false
                }
            }
        }

        // The id must reach the view model before selectedItem is subscribed to below.
        viewModel.init(intent.getIntExtra(EXTRA_PRODUCE_ID, 0))
        // Every emission rebinds the whole view. An error ends the screen, so the user never sees
        // empty details.
        onCreateDisposables += viewModel.selectedItem.subscribeBy(
                onError = {
                    Toast.makeText(this, R.string.could_not_load_produce_details, Toast.LENGTH_SHORT).show()
                    finish()
                },
                onNext = { item -> updateView(item) }
        )

    }

    private fun setupEnterAnimation() {
        // Enter and return both use this changebounds resource; the enter run uses the medium
        // duration and the return run the long one.
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion)
        transition.duration = resources.getInteger(R.integer.animation_duration_medium).toLong()
        window.sharedElementEnterTransition = transition

        // Animate the produce details in once the shared element transition has finished
        transition.addListener(object : DefaultTransitionListener() {
            override fun onTransitionEnd(transition: Transition) {
                animateProduceDetail(detailLayout)
            }
        })
    }

    private fun setupExitAnimation() {
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion)
        transition.duration = resources.getInteger(R.integer.animation_duration_long).toLong()
        window.sharedElementReturnTransition = transition

        // When backing out, hide the produce detail as soon as the return transition starts
        transition.addListener(object : DefaultTransitionListener() {
            override fun onTransitionStart(transition: Transition) {
                transition.removeListener(this) // We only want to listen to this once
                // GONE takes the details out of layout, so only the shared element animates back
                // to the previous screen.
                detailLayout.visibility = View.GONE
            }
        })
    }

    private fun animateProduceDetail(viewRoot: ViewGroup) {
        // animate() returns the view's single animator, so the alpha and the translation run
        // together over the medium duration. The translation is negated, so a dimension of 24px
        // moves the layout to translationY -24, upward.
        viewRoot.animate().alpha(1.0f).setDuration(resources.getInteger(R.integer.animation_duration_medium).toLong()).start()
        viewRoot.animate().translationY(-1 * resources.getDimension(R.dimen.detail_anim_translation)).setDuration(
                resources.getInteger(R.integer.animation_duration_medium).toLong()).start()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routing up through back lets the framework finish the activity after the shared element
        // return transition, the same way as the back key.
        onBackPressed()
        return true
    }

    override fun onStart() {
        super.onStart()
        window.setBackgroundDrawableResource(R.color.white)
    }


    private fun updateView(item: ProduceDetailItem) {
        name.text = item.name
        description.text = item.description
        produceType.text = item.type
        inSeasonMonths.text = getMonthsOfProduce(this, item.inSeasonMonths)

        // The placeholder shows until the image loads, and the image then cross-fades in over it.
        val options = RequestOptions()
        options.placeholder(R.drawable.img_placeholder)

        Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(item.img)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img)

        // Runs on every emission, so each item that is rebound is logged again.
        logContentView(item.name, "Produce Detail", item.name)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's home arrow is handled like navigate-up and consumed. Any other item falls
        // through to the default handling.
        when (item.itemId) {
            android.R.id.home -> {
                onSupportNavigateUp()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}

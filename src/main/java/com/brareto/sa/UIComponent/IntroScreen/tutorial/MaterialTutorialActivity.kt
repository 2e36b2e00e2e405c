/*
 * Runs the intro. initData reads the slides from the intent and builds a pager that inflates one
 * page per slide. It also keeps the buttons in step with the page shown, through both the page
 * listener and a first call for page 0. onShowButtons turns next into done and hides skip on the
 * last page. onClick either moves one page on or starts Home and finishes.
 */
package com.brareto.sa.UIComponent.IntroScreen.tutorial

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import kotlinx.android.synthetic.main.activity_tutorial.*

/**
 * The intro slides the splash got from the server ("tutorial_items"); next pages on, skip or the last page's
 * button go on into the app.
 */
class MaterialTutorialActivity : ParentActivity() {

    lateinit var items: ArrayList<TutorialItem>

    override fun getLayoutId(): Int = R.layout.activity_tutorial
    override fun isFullScreen(): Boolean = true
    override fun hasToolbar(): Boolean = false
    override fun shouldHideInput(): Boolean = true

    override fun initData() {
        // A missing extra gives an empty list, so the pager has no pages and page 0 already counts
        // as last (0 >= -1).
        items = intent.getParcelableArrayListExtra("tutorial_items") ?: ArrayList()
        tutorial_pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = items.size
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = LayoutInflater.from(container.context).inflate(R.layout.item_tutorial, container, false)
                page.findViewById<TextView>(R.id.tutorial_title).text = items[position].title
                page.findViewById<TextView>(R.id.tutorial_details).text = items[position].subTitle
                page.findViewById<ImageView>(R.id.tutorial_image).loadImageFromUrl(items[position].imageUrl)
                container.addView(page)
                return page
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        tutorial_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onShowButtons(position)
        })
        // The listener is only told of page changes, so the buttons for the first page are set
        // here.
        onShowButtons(0)
        onSetActionToView(tutorial_next, tutorial_skip)
    }

    fun onShowButtons(position: Int) {
        // With 3 slides, positions 0 and 1 show next and position 2 shows done.
        val last = position >= items.size - 1
        tutorial_next.setText(if (last) R.string.tutorial_done else R.string.tutorial_next)
        // INVISIBLE keeps skip's space in the layout, so the next button does not shift.
        tutorial_skip.visibility = if (last) View.INVISIBLE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        // Skip, or next on the last page, falls through to Home.
        if (v == tutorial_next && tutorial_pager.currentItem < items.size - 1) {
            tutorial_pager.currentItem = tutorial_pager.currentItem + 1
            return
        }
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing keeps back on Home from returning to the intro.
        finish()
    }
}

/*
 * Hosts a two-page ViewPager for the Mod and Fav tabs, with a detail screen layered above it.
 * Opening an entry adds a details fragment to the back stack and raises its container and then the
 * tab bar. Pressing back, or tapping either tab button, pops that fragment and raises the pager
 * and then the tab bar. Selecting a page recolours the tab labels and swaps their icons. The
 * activity itself is the ModDelegate given to the pager adapter, so row callbacks arrive here.
 */
package bail.derembos.salivan.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.viewpager.widget.ViewPager

import bail.derembos.salivan.R

class jokidivianders : AppCompatActivity(), ModDelegate {
    override fun showModFragment(item: Mod) {
        val detailsFragment = DetailsFragment.newInstance(item)
        supportFragmentManager.beginTransaction()
            .add(R.id.containerView, detailsFragment)
            .addToBackStack(null)
            .commit()
        // The container is raised first and the tab bar second, so the tab bar stays drawn above
        // the detail screen.
        val containerView = findViewById<FragmentContainerView>(R.id.containerView)
        containerView.bringToFront()
        val tabsLayout = findViewById<LinearLayout>(R.id.tabsLayout)
        tabsLayout.bringToFront()
    }

    override fun saveToLiked(item: Mod) {
    }

    override fun deleteFromLiked(item: Mod) {
    }

    override fun onBackPressed() {
        // Back only closes an open detail screen here. With an empty back stack, the default back
        // handling runs.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            // After the pop, the pager is raised above the detail container, and then the tab bar
            // is raised above the pager.
            val pagerView = findViewById<ViewPager>(R.id.pagerView)
            pagerView.bringToFront()
            val tabsLayout = findViewById<LinearLayout>(R.id.tabsLayout)
            tabsLayout.bringToFront()
        } else {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val pagerView: ViewPager = findViewById(R.id.pagerView)
        pagerView.adapter = CustomViewPagerAdapter(supportFragmentManager, this, this)


        findViewById<ConstraintLayout>(R.id.modsButtonLayout).setOnClickListener {
            // The page switches first, then any open detail screen is popped, so a tab tap both
            // selects the tab and closes the detail screen.
            pagerView.currentItem = TabMode.Mod.value
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
                pagerView.bringToFront()
                val tabsLayout = findViewById<LinearLayout>(R.id.tabsLayout)
                tabsLayout.bringToFront()
            }

        }

        findViewById<ConstraintLayout>(R.id.favButtonLayout).setOnClickListener {
            // Mirrors the Mod button but selects page 1.
            pagerView.currentItem = TabMode.Fav.value
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
                pagerView.bringToFront()
                val tabsLayout = findViewById<LinearLayout>(R.id.tabsLayout)
                tabsLayout.bringToFront()
            }
        }

        pagerView.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Only page 0 counts as the Mod tab. Any other position styles the Fav tab as
                // selected.
                if (position == TabMode.Mod.value) {
                    findViewById<TextView>(R.id.tabModTextView).setTextColor(ContextCompat.getColor(this@jokidivianders, R.color.tabSelectedColor))
                    findViewById<ImageView>(R.id.tabModImage).setImageResource(R.drawable.mod_selected)

                    findViewById<TextView>(R.id.tabFavTextView).setTextColor(ContextCompat.getColor(this@jokidivianders, R.color.tabUnselectedColor))
                    findViewById<ImageView>(R.id.tabFavImage).setImageResource(R.drawable.fav_unselected)
                } else {
                    findViewById<TextView>(R.id.tabModTextView).setTextColor(ContextCompat.getColor(this@jokidivianders, R.color.tabUnselectedColor))
                    findViewById<ImageView>(R.id.tabModImage).setImageResource(R.drawable.mod_unselected)

                    findViewById<TextView>(R.id.tabFavTextView).setTextColor(ContextCompat.getColor(this@jokidivianders, R.color.tabSelectedColor))
                    findViewById<ImageView>(R.id.tabFavImage).setImageResource(R.drawable.fav_selected)
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

}

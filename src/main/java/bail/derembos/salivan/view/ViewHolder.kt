/*
 * Binds one Mod to a list row. It loads the entry's picture from the app assets, fills the title
 * and description, and shows the favourite icon in its selected or unselected state. Clicks on the
 * row or on the icon go to the ModDelegate set by the adapter. Binding replaces the listeners each
 * time, so a recycled row always acts on the item it shows.
 */
package bail.derembos.salivan.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import bail.derembos.salivan.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.io.IOException

import android.graphics.drawable.Drawable

import kotlin.math.roundToInt

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val layout: ConstraintLayout = view.findViewById(R.id.layout)
    private val image: ImageView = view.findViewById(R.id.image)
    private val favIcon: ImageView = view.findViewById(R.id.favIcon)
    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val context: Context = view.context
    /**
     * Stays null until the adapter assigns it, and clicks call it with ?., so without a delegate
     * they do nothing.
     */
    var modDelegate: ModDelegate? = null

    fun bindItem(item: Mod) {
        try {
            // The image name is resolved under an assets subfolder, decoded to a Drawable, and the
            // stream is closed before Glide loads the decoded Drawable.
            val inputStream = context.assets.open("dergoyersd/" + item.image)
            val img = Drawable.createFromStream(inputStream, null)
            inputStream.close()
            Glide.with(itemView.context)
                        .load(img)
                        .apply(
                            RequestOptions()
                                .transforms(
                                    CenterCrop(),
                                    RoundedCorners(((context.resources.displayMetrics.density) * 20).roundToInt())
                                )
                        )
                        .into(image)
            } catch (ex: IOException) {

            }

        title.text = item.title
        description.text = item.description

        // The listener is set anew on each bind so it captures this item rather than one from a
        // previous binding.
        layout.setOnClickListener {
            modDelegate?.showModFragment(item)
        }

        // FAV ICON
        if (item.isFavorite) {
            favIcon.setImageResource(R.drawable.fav_selected)
            // The tag records the state shown, so the click handler below decides from the icon's
            // state and not from a later change to the item.
            favIcon.tag = true
        } else {
            favIcon.setImageResource(R.drawable.fav_unselected)
            favIcon.tag = false
        }
        favIcon.setOnClickListener {
            // Any tag other than true, including a missing one, is treated as not favourite and
            // leads to saveToLiked.
            val isFav = favIcon.tag as? Boolean
            if (isFav == true) {
                modDelegate?.deleteFromLiked(item)
            } else {
                modDelegate?.saveToLiked(item)
            }
        }
    }
}

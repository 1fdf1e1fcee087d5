/*
 * Binds a list of Country items to spinner views. Each dropdown row shows a flag, the name and the
 * code. The collapsed view shows the flag, or only the name when useCountryNameForView is set.
 * Both paths find the flag at runtime by building a drawable name from the lowercased iso2 value.
 * The two flags are read on every bind, so set them before the views are drawn.
 */
package com.intuit.spc.authorization.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.intuit.spc.authorization.R
import java.util.Locale

class CountryAdapter(
    context: Context,
    countries: List<Country>
) : ArrayAdapter<Country>(context, 0, countries) {

    /**
     * When true, dropdown rows set their code text to GONE; this class never sets it back to
     * visible.
     */
    var hideCountryCode = false
    var useCountryNameForView = false

    class ViewHolder {
        var imageView: ImageView? = null
        var countryName: TextView? = null
        var countryCode: TextView? = null
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        val holder: ViewHolder

        // Only new rows inflate the layout and cache their children in a ViewHolder stored as the
        // tag. Recycled rows read that tag back, so convertView must be a row built here.
        val view = if (null == convertView) {
            holder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            inflater.inflate(R.layout.item_country_drop, parent, false).also {
                holder.imageView = it.findViewById(R.id.image)
                holder.countryName = it.findViewById(R.id.country_name)
                holder.countryCode = it.findViewById(R.id.country_code)
                it.tag = holder
            }
        } else {
            holder = convertView.tag as ViewHolder
            convertView
        }

        // A null item leaves the row's old texts and flag in place.
        getItem(position)?.let {
            holder.countryName!!.text = it.name
            holder.countryCode!!.text = it.countryCode
            // For iso2 "US" this resolves drawable/flag_us; getIdentifier returns 0 when no such
            // drawable exists.
            holder.imageView!!.setImageResource(
                context.resources.getIdentifier(
                    "drawable/flag_" + it.iso2.lowercase(Locale.getDefault()),
                    null,
                    context.packageName
                )
            )
        }

        if (hideCountryCode) {
            holder.countryCode!!.visibility = View.GONE
        }

        return view
    }

    override fun getView(
        position: Int,
        view: View?,
        parent: ViewGroup
    ): View {
        val countryItem = getItem(position)
        // The collapsed view keeps no holder, so its children are looked up on every call.
        val view = view ?: LayoutInflater.from(context).inflate(
            R.layout.item_country,
            null
        )

        val imageView = view.findViewById<ImageView>(R.id.image)!!
        countryItem?.let {
            imageView.setImageResource(
                context.resources.getIdentifier(
                    "drawable/flag_" + it.iso2.lowercase(Locale.getDefault()),
                    null, context.packageName
                )
            )
            // Hides the flag and shows the name field, which otherwise stays as the layout
            // inflates it.
            if (useCountryNameForView) {
                imageView.visibility = View.GONE
                view.findViewById<TextView>(R.id.country_name)!!.let { countryName ->
                    countryName.visibility = View.VISIBLE
                    countryName.text = it.name
                }
            }
        }
        return view
    }
}

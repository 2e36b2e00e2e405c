/*
 * Shows the day strings given at construction in a cancelable dialog, handing them to a
 * TimeDayAdapter on the layout's recycler when the base dialog calls initViews.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Components

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.TimeDayAdapter

class TimesDialog(var days: List<String>?) :
    BaseDialog() {
    init {
        isCancelable = true

    }


    var adapter: TimeDayAdapter? = null


    override fun initViews(view: View) {
        // The adapter is only created here, so it stays null until the dialog's view exists.
        adapter = TimeDayAdapter(activity!!, days as MutableList<String>)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_days
    }

    override fun onClick(v: View?) {

    }

}

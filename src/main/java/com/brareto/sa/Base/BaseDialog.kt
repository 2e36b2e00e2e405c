/*
 * Base dialog fragment: subclasses give a layout id and wire their views in initViews, which runs
 * once the view exists, while onCreateView stretches the layout to at least 90% of the host
 * window's visible width.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import com.brareto.sa.R
import dmax.dialog.SpotsDialog

abstract class BaseDialog : DialogFragment() , View.OnClickListener {
    var dialog : AlertDialog?=null
    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    fun hideDialog(){
        dialog?.hide()
    }
    /**
     * Creates one SpotsDialog lazily and reuses it; hideDialog only hides it, so the same instance
     * shows again.
     */
    fun showDialog(){
        if (dialog==null)
            dialog = SpotsDialog(activity, R.style.Custom)
        dialog!!.show()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(getLayoutId(), container, false)
        val displayFrame = Rect()

        activity!!.window.decorView
                .getWindowVisibleDisplayFrame(displayFrame)
        // For example, a 1080-pixel visible frame gives a minimum width of 972.
        view.minimumWidth = (displayFrame.width() * 0.9f).toInt()
        return  view
    }


    /**
     * Routes clicks from the given views to this dialog's onClick.
     */
    fun onSetActionToView(vararg vArray: View){
        for(v in vArray){
            v.setOnClickListener(this)
        }
    }


}

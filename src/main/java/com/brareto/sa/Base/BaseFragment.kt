/*
 * Base fragment: onCreateView inflates the subclass layout, builds preferancesHelper from the host
 * activity, keeps the saved state and binds ButterKnife, so by the time onViewCreated calls
 * initViews the bound views and helper are ready. A single SpotsDialog is created on the first
 * showDialog and reused.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.Utils.PreferancesHelper
import dmax.dialog.SpotsDialog
import java.util.Objects

abstract class BaseFragment : Fragment(), View.OnClickListener {

    var savedInstanceState: Bundle? = null
    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var preferancesHelper: PreferancesHelper
    var dialog : AlertDialog? = null
    abstract fun getLayoutId(): Int

    abstract fun initViews(view: View)

    /**
     * Dismisses but keeps the reference, so showDialog shows the same instance again.
     */
    fun hideDialog(){
        if (dialog!=null)
            dialog?.dismiss()
    }
    fun showDialog(){
        if (dialog == null)
            dialog = SpotsDialog(activity, R.style.Custom)
        dialog?.show()
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(getLayoutId(), container, false)
        // Requires the fragment to be attached; a null activity throws NullPointerException here.
        preferancesHelper = PreferancesHelper(Objects.requireNonNull<FragmentActivity>(activity))
        this.savedInstanceState = savedInstanceState
        ButterKnife.bind(this, v!!)
        return v
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun onSetActionToView(vararg vArray: View) {
        for (v in vArray) {
            v.setOnClickListener(this)
        }
    }
}

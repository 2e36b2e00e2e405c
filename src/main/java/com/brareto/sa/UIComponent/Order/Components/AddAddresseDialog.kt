/*
 * Saves a picked location as a named address. The AddresseModel passed in supplies coordinates and
 * address text, and the user adds a place name. The list returned by the server replaces the
 * shared cache in Cash before the listener is told.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Order.Controllers.AddressAdapter
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.dialog_add_input.*
import kotlinx.coroutines.launch

open class AddAddresseDialog(var model : AddresseModel? , val listner : onGeSelectionListner) : BaseDialog() {

    var adapter : AddressAdapter? = null
    init {
        // Back and outside taps do not close this dialog; its buttons do.
        isCancelable = false
    }

    override fun initViews(view: View) {
        tv_title.text = model?.address
        btn_accept.setOnClickListener {
            scope.launch {
                showDialog()
                val status = userRepositry.onAddAddresse(model?.lat,model?.long,model?.address,ed_place_name.getTextValue())
                hideDialog()
                status?.let {
                    dismiss()
                    // This overwrites the cache that AddresseDialog builds its adapter from, and
                    // then the listener receives 0 and true.
                    Cash.mAddrssesData = it as MutableList<AddresseModel>
                    listner.onGetPosition(0,true)
                    dismiss()
                }
            }
        }
        btn_cancel.setOnClickListener { dismiss() }
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_add_input
    }

    override fun onClick(v: View?) {

    }

}

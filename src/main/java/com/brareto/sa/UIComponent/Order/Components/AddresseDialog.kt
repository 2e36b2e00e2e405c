/*
 * Lists the cached addresses from Cash so the user can pick one, delete one, or go to the map.
 * Picking an address dismisses the dialog and hands the listener the cached model with true. The
 * map button hands the listener null with false. Deleting goes through userRepositry and replaces
 * the cache with the list the server returns.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Order.Controllers.AddressAdapter
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.dialog_addresse.*
import kotlinx.coroutines.launch

class AddresseDialog(listner: onGeSelectionListner) : BaseDialog() ,
    OnItemClickListener {

    var listener: onGeSelectionListner = listner

    var adapter : AddressAdapter? = null

    init {
        isCancelable = true
    }

    override fun initViews(view: View) {
          // Cash.mAddrssesData must be filled before this dialog is shown, or the non-null
          // assertion throws.
          adapter = AddressAdapter(activity!!, Cash.mAddrssesData!! as MutableList<AddresseModel>)
          adapter?.setOnItemClickListener(this)
          recycler.adapter = adapter
          adapter?.listner = object : OnGetPositionSelected{
              override fun onGetPosition(position: Int) {
                  scope.launch {
                      showDialog()
                      // The adapter position is looked up in the cached list the adapter was built
                      // from, and the id is sent as a string.
                      val status = userRepositry.onRemoveAddresse(""+Cash.mAddrssesData?.get(position)?.id)
                      hideDialog()
                      status?.let {
                          // The dialog closes instead of refreshing, so the next time it opens it
                          // builds its adapter from the updated cache.
                          Cash.mAddrssesData = it as MutableList<AddresseModel>
                          dismiss()
                      }
                  }
              }
          }
        btn_open_map.setOnClickListener {
            dismiss()
            listener.onGetPosition(null,false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_addresse
    }

    override fun onClick(v: View?) {

    }

    override fun onItemClick(view: View, position: Int) {
        dismiss()
        listener.onGetPosition(Cash.mAddrssesData?.get(position),true)
    }

}

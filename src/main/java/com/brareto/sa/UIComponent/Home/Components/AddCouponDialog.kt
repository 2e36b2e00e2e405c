package com.brareto.sa.UIComponent.Home.Components

import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.OnSuccessListener
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.TOAST
import com.brareto.sa.Utils.Extentions.getTextValue
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

/**
 * Dialog that submits the text of the comment field to onAddCopoun and reports the outcome through
 * listner; it cannot be cancelled by back press or an outside tap, only by its buttons. A dialog
 * the system makes again (after a turn or a restore) has no listner.
 */
class AddCouponDialog(var listner: OnSuccessListener? = null) : BaseDialog() {
    init {
        setCancelable(false)
    }

    override fun onClick(v: View?) {
    }

    override fun getLayoutId(): Int = R.layout.dialog_add_copoun

    override fun initViews(view: View) {
        requireView().findViewById<MaterialButton>(R.id.btn_accept)
            .setOnClickListener {
                // The spinner is shown before the request and hidden once it returns, so a second
                // tap while it runs can launch another request.
                scope.launch {
                    showDialog()
                    val comment = requireView().findViewById<TextInputLayout>(R.id.comment).getTextValue()

                    var state = userRepositry.onAddCopoun(comment)
                    hideDialog()
                    // The view is gone when the dialog was destroyed (e.g. the device turned) while
                    // the request ran: there is nothing left to show the answer on.
                    if (this@AddCouponDialog.view == null) return@launch

                    // Any non-blank result counts as success; a null or blank result keeps the
                    // dialog open and marks the field with the error text.
                    if (!state.isNullOrBlank()) {
                        dismiss()
                        listner?.Succes(true)
                    } else {
                        this@AddCouponDialog.TOAST(
                            getString(R.string.copone_not_succes)
                        )
                        requireView().findViewById<TextInputLayout>(R.id.comment).error =
                            getString(R.string.copone_not_succes)
                    }
                }
            }

        requireView().findViewById<MaterialButton>(R.id.btn_cancel)
            .setOnClickListener { dismiss() }
    }
}

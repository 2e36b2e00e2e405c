/*
 * Shows a conversation's reasons in a bottom sheet as a single-choice list and passes the chosen
 * reason's id back to a listener. onCreateView reads the ConversationModel from the arguments and
 * hands its reasons list to the adapter. The adapter's tap callback changes the selection flags in
 * that same list, and onConfirm later scans it. The caller must set listener before the confirm
 * button is pressed.
 */
package com.brareto.sa.UIComponent.Conversation.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Controllers.ReasonsAdapters
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.ReasonModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FragmentResons : BottomSheetDialogFragment() {
    /**
     * Receives the selected reason's id, not its row position, through onGetPosition.
     */
    lateinit var listener:OnGetPositionSelected
    var mAdapter:ReasonsAdapters?=null
    /**
     * The adapter, the tap callback and onGetSelectedReson all use this one list instance.
     */
    lateinit var models : MutableList<ReasonModel>
    var model: ConversationModel?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ressons, container, false)
        ButterKnife.bind(this,view)

        // The arguments must hold a ConversationModel under MODEL whose reasons are non-null, or
        // the !! throws.
        model =
            arguments!!.getSerializable(Constant.PassingKeys.MODEL) as ConversationModel
        models =  (model?.reasons as MutableList<ReasonModel>?)!!
        val linearLayoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
            linearLayoutManager
        mAdapter=
            ReasonsAdapters(
                context!!,
                models
            )
        mAdapter?.listner = object : OnGetPositionSelected {
            override fun onGetPosition(position: Int) {
                // Single choice: clear every selection, then toggle the tapped reason
                val old = models[position].isSelect()
                for (i in models.indices) {

                    if (models[i].isSelect) {
                        models[i].setSelect(  false)
                    }
                }
                models[position].setSelect(!old)

                 // The whole list is pushed because a tap can change two rows.
                 mAdapter?.updateAll(models)
            }
        }
        view.findViewById<RecyclerView>(R.id.recycler)?.adapter=mAdapter

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the id of the first selected reason, or 0 when none is selected, which onConfirm
     * treats as no choice.
     */
    fun onGetSelectedReson(): Int {
        for (i in models.indices) {
            if (models[i].isSelect()) {
                return models[i].id!!
            }
        }
        return 0
    }
    @OnClick(R.id.confirm_dialog)
    fun onConfirm() {
        // With no selection the sheet stays open and shows an error toast.
        if (onGetSelectedReson() != 0) {
            dismiss()

            listener.onGetPosition(onGetSelectedReson())

        } else {
            showErrorToast(getString(R.string.msg_valid))
        }

    }





}

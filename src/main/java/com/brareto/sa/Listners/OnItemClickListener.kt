package com.brareto.sa.Listners

import android.view.View

/**
 * Reports a click on a list row, with the row's view and its adapter position.
 */
interface OnItemClickListener {
    /**
     * position is the adapter position at the moment of the click.
     */
    fun onItemClick(view: View, position: Int)
}

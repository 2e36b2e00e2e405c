package com.brareto.sa.Listners

/**
 * Reports the position the user chose.
 */
interface OnGetPositionSelected {
    /**
     * position is an index into the list that raised the call.
     */
    fun onGetPosition(position: Int)
}

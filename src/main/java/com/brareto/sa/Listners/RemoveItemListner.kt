package com.brareto.sa.Listners

/**
 * Reports that the row at a position should be removed.
 */
interface RemoveItemListner {
    /**
     * The listener performs the removal; this call only reports the position.
     */
    fun onDeleteClick(position: Int)
}

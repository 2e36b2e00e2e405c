package com.brareto.sa.Listners

/**
 * Reports that the option at a position was selected or cleared, so the price can be recalculated.
 */
interface OnCalcAddsPrice {
    /**
     * isSelected true means the option at position was selected; false means it was cleared.
     */
    fun onGetPosition(position: Int, isSelected: Boolean)
}

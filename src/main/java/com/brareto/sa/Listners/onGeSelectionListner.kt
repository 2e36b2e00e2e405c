package com.brareto.sa.Listners

/**
 * Reports a choice: the chosen value (a model or a position) and a state flag whose meaning the
 * caller gives (e.g. a saved address was picked, or an offer was accepted).
 */
interface onGeSelectionListner {
    /**
     * T is fixed at each call site, so an implementation has to cast model to the type it expects.
     */
    fun <T> onGetPosition(model: T, state: Boolean)
}

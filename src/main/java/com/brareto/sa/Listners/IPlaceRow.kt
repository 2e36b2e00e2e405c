package com.brareto.sa.Listners

/**
 * A row of a place's menu list (a department or a product).
 */
interface IPlaceRow

package com.brareto.sa.data.Model.Placedetails

/**
 * Marks the rows a store's menu list holds: its categories and its products.
 */
interface IPlaceRow

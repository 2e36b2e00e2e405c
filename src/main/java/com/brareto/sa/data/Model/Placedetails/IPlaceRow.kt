package com.brareto.sa.data.Model.Placedetails

/**
 * A row of a store's product list: a menu category (header) or a product.
 */
interface IPlaceRow

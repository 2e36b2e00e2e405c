/*
 * Plain class, not a data class, holding one store id that defaults to zero.
 */
package com.brareto.sa.data.Model.SockeEmmitModel

class OrderSuccsModel (
    var store_id:Int=0
)

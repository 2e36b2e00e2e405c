/*
 * Holds one user id string and can go through Java serialization.
 */
package com.brareto.sa.data.Model.UserData

import java.io.Serializable

data class UserPojo(
    var id: String
): Serializable

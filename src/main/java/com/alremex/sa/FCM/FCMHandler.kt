package com.alremex.sa.FCM

import com.brareto.sa.Utils.Constants.Constant
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

object FCMHandler {

    /**
     * Called on sign-out: drops the token onGetFCMToken() asked for, so pushes meant for the
     * signed-out user no longer reach this device. Like getToken, this blocks, so it runs on a
     * thread of its own.
     */
    fun disableFCM() {
        Thread {
            try {
                // Uses the same sender id and "FCM" scope that onGetFCMToken() passes to getToken,
                // so this deletes that token.
                FirebaseInstanceId.getInstance().deleteToken(Constant.FCM.SENDER_ID, "FCM")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }
}

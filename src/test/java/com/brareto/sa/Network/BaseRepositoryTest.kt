/*
 * Runs BaseRepository's wrappers against four replies: a countries call through generalRepositry,
 * a hand-built success reply with no data, a reset call through authRepositry that the backend
 * refuses, and a lambda that throws. Each case checks what the wrapper returns and the latest
 * toast that ShadowToast recorded.
 */
package com.brareto.sa.Network

import com.brareto.sa.AppTest
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Networking.BaseRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/**
 * The rules of BaseRepository's wrappers that every screen rests on: data on success, the server's
 * message when there is none or the call failed, and nothing at all on an exception.
 */
class BaseRepositoryTest : AppTest() {

    @Test
    fun successWithDataGivesTheData() = runBlocking {
        val model = generalRepositry.getCountries()
        assertTrue(model!!.countries.isNotEmpty())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun successWithoutDataShowsTheMessage() = runBlocking {
        val reply = GeneralResponse<String>().apply { isRequestSuccess = true; message = "Saved" }
        // safeApiCallData gives null when a successful reply has no data and toasts its message
        // instead, while safeApiCallRequest returns that same message as its result.
        assertNull(BaseRepository().safeApiCallData({ reply }, "no data"))
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals("Saved", BaseRepository().safeApiCallRequest({ reply }, "no data"))
    }

    @Test
    fun failureShowsTheServersMessage() = runBlocking {
        // The backend refuses the code "0000", so the wrapper gives null and toasts the server's
        // own text.
        assertNull(authRepositry.onResetePassword("0000", "secret1"))
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exceptionGivesNothing() = runBlocking {
        assertNull(BaseRepository().safeApiCallData<String>({ throw IOException("offline") }, "offline"))
        assertNull(ShadowToast.getLatestToast())
    }
}

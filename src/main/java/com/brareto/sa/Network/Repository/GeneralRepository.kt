/*
 * Fetches the app-wide data through safeApiCallData, with one method per GeneralEndPoint call,
 * each returning the reply's body.
 */
package com.brareto.sa.Network.Repository

import com.brareto.beepbeep.Network.Model.TermsModel.TermsModel
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.Network.NetworkEndpoint.GeneralEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.SettingsModel.SettingsModel

/**
 * The app-wide data: countries, text pages, settings, intro slides and the share title.
 */
class GeneralRepository(val api: GeneralEndPoint) : BaseRepository() {

    suspend fun getCountries(): CountryModel? {
        return safeApiCallData(
            call = { api.onGetCountries().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * geTerms, getPrivacy and getAbout each send their own request and share no result with one
     * another.
     */
    suspend fun geTerms(): TermsModel? {
        return safeApiCallData(
            call = { api.geTerms().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun getPrivacy(): TermsModel? {
        return safeApiCallData(
            call = { api.getPrivacy().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun getAbout(): TermsModel? {
        return safeApiCallData(
            call = { api.getAbout().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    suspend fun onGetSettings(): SettingsModel? {
        return safeApiCallData(
            call = { api.onGetSettings().await() },
            errorMessage = "Error Fetching  Data"
        )
    }

    /**
     * filterNotNull drops null slides, so [a, null, b] becomes [a, b]. A null result stays null
     * through the safe call, so a caller must tell null apart from an empty list.
     */
    suspend fun onGetSlider(): List<IntroModel>? {
        return safeApiCallData(
            call = { api.onGetSlidder().await() },
            errorMessage = "Error Fetching  Data"
        )?.filterNotNull()
    }

    /**
     * The share title comes wrapped in UtilModel, the same type several other calls use for small
     * replies.
     */
    suspend fun onGetShareTitle(): UtilModel? {
        return safeApiCallData(
            call = { api.onGetShareTitle().await() },
            errorMessage = "Error Fetching  Data"
        )
    }
}

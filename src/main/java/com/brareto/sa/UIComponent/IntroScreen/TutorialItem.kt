/*
 * Carries one intro slide's three texts through an intent as a Parcelable. writeToParcel writes
 * title, subTitle and imageUrl, and CREATOR rebuilds the slide through the Parcel constructor.
 */
package com.brareto.sa.UIComponent.IntroScreen

import android.os.Parcel
import android.os.Parcelable

/**
 * One intro slide as the splash hands it to MaterialTutorialActivity ("tutorial_items").
 */
class TutorialItem(val title: String?, val subTitle: String?, val imageUrl: String?) : Parcelable {

    /**
     * The reads must follow writeToParcel's order exactly, or the fields come back swapped.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TutorialItem> {
        override fun createFromParcel(parcel: Parcel) = TutorialItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TutorialItem>(size)
    }
}

/*
 * Moves one comic script asset between Android components as a Parcelable: writeToParcel writes
 * its eight fields in declaration order, and the Parcel constructor reads them back in that same
 * order, with CREATOR calling that constructor.
 */
package com.ixvavik.aiczmj.network.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One asset of an AI comic script (13209 / 13232 lists, 13205 / 13202 answers).
 * assetType: 1 role, 2 scene, 3 prop. status: 1 not drawn, 2 generating, 3 drawn, 4 failed
 * (reason holds the failure text).
 */
data class ComicAsset(
    var id: String = "",
    var assetName: String? = "",
    var assetAlias: String? = "",
    var assetPrompt: String? = "",
    var affirmAssetImg: String = "",
    var assetType: Int = 1,
    var status: Int = 1,
    var reason: String? = null
) : Parcelable {

    /**
     * id and affirmAssetImg are non-null, so orEmpty turns a null read into ""; the other strings
     * keep null as read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Must mirror the constructor's read order field for field; changing one side only shifts
     * every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(assetName)
        parcel.writeString(assetAlias)
        parcel.writeString(assetPrompt)
        parcel.writeString(affirmAssetImg)
        parcel.writeInt(assetType)
        parcel.writeInt(status)
        parcel.writeString(reason)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ComicAsset> {
        override fun createFromParcel(parcel: Parcel): ComicAsset = ComicAsset(parcel)
        override fun newArray(size: Int): Array<ComicAsset?> = arrayOfNulls(size)
    }
}

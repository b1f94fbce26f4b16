/*
 * Moves one storyboard shot between Android components as a Parcelable, with its images, videos,
 * prompt, background music settings, duration, status and three ComicAsset lists. writeToParcel
 * writes the eighteen fields in declaration order, and the Parcel constructor reads them back in
 * that same order, so both sides must change together. Asset lists go through writeTypedList and
 * createTypedArrayList with ComicAsset.CREATOR, so each asset uses ComicAsset's own parcel layout.
 */
package com.ixvavik.aiczmj.network.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One storyboard (shot) of an AI comic script, with its video and the assets it uses.
 * status: 1 not generated, 2 generating, 3 generated, 4 failed.
 */
data class StoryboardScene(
    var id: String = "",
    var imageUrl: String = "",
    var thumbnailUrl: String = "",
    var coverImage: String = "",
    var affirmVideo: String = "",
    var originalVideo: String = "",
    var affirmAssetImg: String = "",
    var storyboradPrompt: String = "",
    var storyboradDesciption: String = "",
    var bgMusicUrl: String = "",
    var bgMusicName: String = "",
    var bgMusicVolume: Int = 50,
    var bgMusicCoordinate: String = "",
    var duration: Int = 0,
    var status: Int = 1,
    var roleAssets: List<ComicAsset> = emptyList(),
    var sceneAssets: List<ComicAsset> = emptyList(),
    var propAssets: List<ComicAsset> = emptyList()
) : Parcelable {

    /**
     * Reads 11 strings, then an int (bgMusicVolume), a string (bgMusicCoordinate), two ints
     * (duration, status) and three lists; orEmpty turns null strings into "" and null lists into
     * empty lists. Defaults such as volume 50 and status 1 apply only when built directly, since a
     * parceled copy takes the written values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(ComicAsset.CREATOR).orEmpty(),
        parcel.createTypedArrayList(ComicAsset.CREATOR).orEmpty(),
        parcel.createTypedArrayList(ComicAsset.CREATOR).orEmpty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(imageUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(coverImage)
        parcel.writeString(affirmVideo)
        parcel.writeString(originalVideo)
        parcel.writeString(affirmAssetImg)
        parcel.writeString(storyboradPrompt)
        parcel.writeString(storyboradDesciption)
        parcel.writeString(bgMusicUrl)
        parcel.writeString(bgMusicName)
        // This int sits between two strings; its slot must stay here to match the read after
        // bgMusicName.
        parcel.writeInt(bgMusicVolume)
        parcel.writeString(bgMusicCoordinate)
        parcel.writeInt(duration)
        parcel.writeInt(status)
        // Lists go role, scene, prop, the order the constructor reads them back, so the three
        // cannot be reordered on one side alone.
        parcel.writeTypedList(roleAssets)
        parcel.writeTypedList(sceneAssets)
        parcel.writeTypedList(propAssets)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StoryboardScene> {
        override fun createFromParcel(parcel: Parcel): StoryboardScene = StoryboardScene(parcel)
        override fun newArray(size: Int): Array<StoryboardScene?> = arrayOfNulls(size)
    }
}

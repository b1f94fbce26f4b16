/*
 * Keeps per-script drafts of proofread subtitles and a font position in SPUtils storage. Each key
 * is a fixed prefix plus the trimmed script id, and null or blank ids share one fallback key.
 * Subtitles are stored as Gson JSON. Reads return an empty list or the default position when
 * nothing usable is stored.
 */
package com.ixvavik.aiczmj.aiui.aicomic.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvavik.aiczmj.network.bean.SubTitlesText
import com.ixvavik.aiczmj.utils.SPUtils

import kotlin.jvm.JvmStatic

object AiComicSubtitleDraftStore {
    private const val KEY_PROOFREAD_PREFIX = "ai_comic_subtitle_proofread_"
    private const val KEY_FONT_POSITION_PREFIX = "ai_comic_subtitle_font_position_"
    private const val DEFAULT_FONT_POSITION = 25
    private const val DEFAULT_KEY = "draft"
    private val gson = Gson()

    @JvmStatic
    fun saveProofreadSubTitles(
        scriptId: String?,
        subTitles: List<SubTitlesText>
    ) {
        // An empty list removes the entry instead of writing "[]", so later reads find nothing
        // saved.
        if (subTitles.isEmpty()) {
            clearProofreadSubTitles(scriptId)
            return
        }
        SPUtils.put(
            KEY_PROOFREAD_PREFIX + normalizeKey(scriptId),
            gson.toJson(subTitles)
        )
    }

    @JvmStatic
    fun saveFontPosition(
        scriptId: String?,
        position: Int
    ) {
        // Clamped to 0..100, so 150 is saved as 100 and -5 is saved as 0.
        SPUtils.put(
            KEY_FONT_POSITION_PREFIX + normalizeKey(scriptId),
            position.coerceIn(0, 100)
        )
    }

    @JvmStatic
    fun clearProofreadSubTitles(scriptId: String?) {
        SPUtils.remove(KEY_PROOFREAD_PREFIX + normalizeKey(scriptId))
    }

    @JvmStatic
    fun clear(scriptId: String?) {
        SPUtils.remove(KEY_FONT_POSITION_PREFIX + normalizeKey(scriptId))
        clearProofreadSubTitles(scriptId)
    }

    @JvmStatic
    fun getProofreadSubTitles(scriptId: String?): ArrayList<SubTitlesText> {
        val json = SPUtils.get(
            KEY_PROOFREAD_PREFIX + normalizeKey(scriptId),
            ""
        ) as? String ?: ""
        if (json.isBlank()) {
            return ArrayList()
        }
        // Malformed JSON or a null parse result yields an empty list rather than an exception.
        return try {
            gson.fromJson<ArrayList<SubTitlesText>>(json, object : TypeToken<ArrayList<SubTitlesText>>() {}.type)
                ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    @JvmStatic
    fun getFontPosition(scriptId: String?): Int {
        // A stored value that is not an Int makes the cast throw, and the default 25 is returned
        // instead.
        return try {
            SPUtils.get(
                KEY_FONT_POSITION_PREFIX + normalizeKey(scriptId),
                DEFAULT_FONT_POSITION
            ) as Int
        } catch (e: Exception) {
            DEFAULT_FONT_POSITION
        }
    }

    private fun normalizeKey(scriptId: String?): String {
        // " a1 " becomes "a1"; null, "" and "  " all map to "draft".
        return scriptId?.trim()?.takeIf { it.isNotEmpty() } ?: DEFAULT_KEY
    }
}

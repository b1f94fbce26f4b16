package com.ixvavik.aiczmj.aidraw

import com.ixvavik.aiczmj.network.bean.PortraitAndIDCardsItem

/**
 * Every entry whose key is its value's class name plus "_" plus the given key belongs to that key, so one key can hold
 * several entries of different types.
 */
object DataCacheManager {
    @JvmStatic
    var portraitAndIDCardsItem: PortraitAndIDCardsItem? = null

    private val cacheMap = mutableMapOf<String, Any?>()

    @JvmStatic
    fun <T> get(key: String): T? = cacheMap.entries.firstOrNull { it.key == it.value?.let { v -> v::class.java.name + "_" + key } }?.value as T

    /**
     * 存储任意数据
     * @param key 数据的键
     * @param data 任意类型的数据
     */
    fun <T> save(key: String, data: T?) {
        // Non-null data is stored under its class name plus the key, e.g. save("age", 5) uses
        // "java.lang.Integer_age". Null data is stored under the bare key, which get and remove do
        // not match.
        val cacheKey = data?.let { it::class.java.name + "_" + key } ?: key
        cacheMap[cacheKey] = data
    }

    /**
     * 删除指定的数据
     * @param key 数据的键
     */
    fun remove(key: String): Unit = cacheMap
        .keys
        .filter {
            it == cacheMap[it]?.let { v -> v::class.java.name + "_" + key }
        }
        .forEach {
            cacheMap.remove(it)
        }

    /**
     * 清空所有数据
     */
    fun clear() = cacheMap.clear()
}

/*
 * Keeps one shared video cache in front of ExoPlayer: a lazily created singleton owns an
 * HttpProxyCacheServer, and media sources built here stream remote URLs through that proxy so
 * played data is stored on disk. Call init first, because until then proxyCacheServer is null, so
 * getProxyUrl returns null and isCached returns false. The proxy, the size calculation and
 * deletion all use getDiskCacheDirectory, so they all act on the same "Video" folder.
 */
package com.ixvavik.aiczmj.aidraw

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import com.cgfay.camera.utils.lu4e28_2
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.ixvavik.aiczmj.utils.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class MediaPlayerManager {

    companion object {
        // 用于缓存的目录名称
        private const val cacheDirName: String = "Video"

        // 单例
        @Volatile
        private var instance: MediaPlayerManager? = null

        @JvmStatic
        fun getDefault(): MediaPlayerManager {
            // Double-checked locking. The volatile instance is read once without locking, so calls
            // after creation never synchronize. It is read again inside the lock at the next
            // check, so two threads racing here do not both construct a manager.
            var mediaPlayerManager = instance
            if (mediaPlayerManager == null) {
                synchronized(this) {
                    mediaPlayerManager = instance
                    if (mediaPlayerManager == null) {
                        mediaPlayerManager = MediaPlayerManager()
                        instance = mediaPlayerManager
                    }
                }
            }
            // 返回单例
            return mediaPlayerManager!!
        }

        // 打印缓存信息，默认不使用
        private val logCacheInfo: (file: File, url: String, percentsAvailable: Int) -> Unit =
            { file, url, percentsAvailable ->
                lu4e28_2.ilL1lLl丨(
                    "VideoCache",
                    "缓存进度: $percentsAvailable%\n" +
                            "  缓存文件:" + file.absolutePath + " \n" +
                            " 缓存链接:" + url
                )
            }
    }

    /**
     * Starts as the class's simple name and is replaced by the Util.getUserAgent result when init
     * runs.
     */
    private var userAgent: String = MediaPlayerManager::class.java.simpleName

    /**
     * 缓存代理
     */
    @Volatile
    private var proxyCacheServer: HttpProxyCacheServer? = null


    /**
     * 删除视频缓存文件
     * @param dirOrFile 需要删除的文件
     */
    @Throws(IOException::class)
    private fun deleteVideoCache(dirOrFile: File) {
        // 文件
        if (dirOrFile.isFile && dirOrFile.exists()) {
            // The delete result is only logged, so a file that cannot be removed does not stop
            // deleteAllCache from moving on to the next file.
            val deleteStatus = dirOrFile.delete()
            LogUtils.d(
                MediaPlayerManager::class.java.simpleName,
                "删除视频缓存：${dirOrFile.path}\t删除状态：${deleteStatus}"
            )
        }
    }


    /**
     * 计算目录下文件总大小
     * @param dir 目录
     * @return 目录下总大小
     */
    private fun calculateDirSize(dir: File): Long {
        var size: Long = 0L

        // 获取目录下所有文件及目录列表
        val list = dir.listFiles()

        // 若目录不存在，返回0
        if (list != null) {
            // 遍历目录列表
            for (f in list) {
                // 若仍然是目录，递归
                size += if (f.isDirectory) {
                    // Recursion adds up nested folders at any depth. A missing or unreadable
                    // directory gives a null list and counts as 0.
                    calculateDirSize(f)
                } else {
                    try {
                        // 若是文件，直接计算其大小
                        getFileSize(f)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A file whose size read throws is skipped, so one bad file leaves the
                        // rest of the total intact.
                        continue
                    }
                }
            }
        }

        return size
    }



    /**
     * 获取当前外部存储设备的状态
     */
    private val externalStorageState: String
        get() = try {
            // A NullPointerException yields a state that never equals MEDIA_MOUNTED, so the
            // directory lookup falls back to internal storage.
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        }


    /**
     * 创建 HTTP 代理
     */
    private fun createProxyCacheServer(context: Context): HttpProxyCacheServer { // 创建HTTP代理
        // The cap is 1024 × 1024 × 1024 = 1,073,741,824 bytes. The folder is the same one that
        // getDiskCacheSize and deleteAllCache inspect.
        return HttpProxyCacheServer.Builder(context) // 设置缓存目录
            .cacheDirectory(getDiskCacheDirectory(context))
            // 设置最大缓存容量为1GB
            .maxCacheSize(1024L * 1024 * 1024)
            // 构建HTTP代理
            .build()
    }

    /**
     * 获取外部储存上缓存文件夹
     * @param context
     * @return
     */
    private fun getExternalCacheDir(context: Context): File? {

        // 外部存储上自定义缓存文件夹
        val dataDir = context.getExternalFilesDir("Cache")

        // 检查文件创建结果
        if (dataDir!!.exists() || dataDir.mkdirs()) {
            // The folder is returned only if it already exists or could be created. Otherwise null
            // tells getDiskCacheDirectory to fall back.
            return dataDir
        }

        return null
    }

    /**
     * 获取指定文件大小
     * @return
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun getFileSize(file: File): Long {
        var size: Long = 0L
        if (file.exists()) {
            // The size is the stream's available() count on a freshly opened stream, and use
            // closes the stream afterwards. A missing file gives 0.
            FileInputStream(file).use { inputStream -> size = inputStream.available().toLong() }
        }
        return size
    }

    /**
     * 删除所有视频缓存
     */
    @Throws(IOException::class)
    fun deleteAllCache(context: Context) {
        val cacheDir = getDiskCacheDirectory(context)
        if (!cacheDir.exists()) return
        val files = cacheDir.listFiles()
        files?.let {
            if (files.isNotEmpty()) {
                for (file in files) {
                    // deleteVideoCache acts only on plain files, so subdirectories inside the
                    // cache folder are left in place.
                    deleteVideoCache(file)
                }
            }
        }
    }


    /**
     * 设置代理地址
     * @param url 资源链接
     * @return 返回代理链接
     */
    fun getProxyUrl(url: String): String? {
        val server = proxyCacheServer
        if (server != null) {
            // Rewrites the remote URL to the local proxy's address, so the player reads through
            // the cache.
            return server.getProxyUrl(url)
        }
        return null
    }

    /**
     * 获取缓存目录的容量大小，或单个文件的大小，如果后期需要自动清理缓存可使用该函数获取
     * @param context
     * @return cacheSize
     */
    fun getDiskCacheSize(context: Context): Long {
        val cacheDirectory = getDiskCacheDirectory(context)

        // 是否是目录
        return try {

            // 是目录
            if (cacheDirectory.isDirectory) {
                // A directory is summed recursively; any other path is measured as a single file.
                // Any exception makes the method return 0 rather than propagate.
                calculateDirSize(cacheDirectory)
            } else {
                // 不是目录
                getFileSize(cacheDirectory)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // 防止获取失败导致崩溃
            0L
        }
    }

    fun isCached(url: String): Boolean {
        val server = proxyCacheServer
        // Always false before init has created the server.
        return (server != null) && server.isCached(url)
    }

    fun init(context: Context, userAgent: String) {
        // Replaces the proxy reference on every call, so later lookups use the server from the
        // most recent init.
        proxyCacheServer = createProxyCacheServer(context)
        this.userAgent = Util.getUserAgent(context, userAgent)
    }

    fun buildDataSource(context: Context, uri: String): MediaSource {


        val userAgent: String = Util.getUserAgent(context, "andaiczmj")
        val httpDataSourceFactory: DefaultHttpDataSource.Factory =
            DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
        val dataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)

        // When init has not run, getProxyUrl gives null and the media item is built from an empty
        // URI instead of the given uri.
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(getProxyUrl(uri) ?: ""))
    }

    // 获取视频缓存目录
    @SuppressLint("SdCardPath")
    public fun getDiskCacheDirectory(context: Context): File {


        // Fallback order: the external "Cache" folder if storage is mounted, then
        // context.cacheDir, then a fixed path under the package's data directory. "Video" is
        // always appended, so with external storage mounted the result is <external
        // files>/Cache/Video.
        var cacheDir: File? = null

        // 判断SD卡是否可以用，可以用则优先使用SD卡
        if (externalStorageState == Environment.MEDIA_MOUNTED) {
            cacheDir = getExternalCacheDir(context)
        }

        // 如果SD卡文件夹获取失败，则使用应用程序自带缓存文件夹
        if (cacheDir == null) {
            cacheDir = context.cacheDir
        }
        if (cacheDir == null) {
            cacheDir = File("/data/data/" + context.packageName + "/cache/")
        }
        return File(cacheDir, cacheDirName)
    }

}

/*
 * Loads, caches and serves the voice anchors and anchor categories used for synthesis, and stores
 * per-screen anchor choices, speed, volume and list positions. The singleton's constructor runs
 * init on a background executor. There, category data and anchor details are each read from a
 * local cache when the stored version is at least the version reported by GrayControl; otherwise
 * they are fetched through ApiClient2, with the bundled assets as a fallback. Anchor details are
 * cached as one DES-encrypted JSON line per anchor, while the bundled asset holds plain JSON
 * lines. Only anchors whose valid flag is "1" enter anchorList, which the lookup, search, filter,
 * default-selection and pricing methods read; it stays null until a load finishes.
 */
package com.ixvavik.aiczmj.synthesis;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aidraw.TaskExecutor;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.AnchorDetail;
import com.ixvavik.aiczmj.network.bean.AnchorDetails;
import com.ixvavik.aiczmj.network.bean.AnchorTypes;
import com.ixvavik.aiczmj.utils.Base64DES;
import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.DownloadUtil;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.LogUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import logging.core.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide holder of anchor data, reached only through getInstance because the constructor is
 * private.
 */
public class AnchorManager {
    private static final String TAG;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AnchorManager instance;
    /**
     * Last category set read from the cache, the server or the type.data asset; parseAnchorTypes
     * keeps only the last line it reads.
     */
    private AnchorTypes anchorTypes;
    private final Application application;
    /**
     * Only anchors flagged valid, replaced as a whole by init or loadAnchorsFromAssets rather than
     * changed in place; null until the first load completes.
     */
    private List<AnchorVoice> anchorList;
    /**
     * Set from the "al_sijia" entry's valid flag on each load; getAnchorName uses it to decide
     * whether that id or the first list entry is the fallback.
     */
    public boolean defaultAnchorValid = true;
    /**
     * detailsLoaded and detailsLoading are set by init's callback and cleared on every failure
     * path of the detail loaders.
     */
    private volatile boolean detailsLoaded = false;
    private volatile boolean detailsLoading = false;
    /**
     * Only read and written through isPending and setPending in this class.
     */
    private volatile boolean pending = false;
    /**
     * Zero means the value has not been read yet; getSpeed and getSpeedSzr then read SPUtils, and
     * keep reading it while the stored value is also zero.
     */
    private int speed = 0, speedSzr = 0;

    /**
     * Every method has an empty default body, so a caller overrides only the outcomes it cares
     * about; onFailed3 is the failure outcome of the detail loaders.
     */
    interface AnchorDetailsCallback {
        default void onLoaded(List<AnchorDetail> details) {

        }

        default void onFailed3() {

        }
    }

    /**
     * Receives category results; on success onLoaded is followed by onComplete, and on a failed
     * download onFailed2 may be followed by onLoaded and onComplete if the bundled asset parses.
     */
    public interface AnchorTypesCallback<T> {
        default void onLoaded(T anchorTypes) {

        }

        default void onFailed2() {

        }

        default void onComplete() {
        }
    }

    private Map<String, Integer> positionMap;

    static {
        TAG = "l丨";
    }


    private AnchorManager() {
        this.application = BaseApplication.getInstance();
        detailsLoaded = false;
        // Loading runs off the calling thread, so getInstance returns before anchorList is filled
        // and early callers can see a null or stale list.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }



    /**
     * Lazily creates the singleton with double-checked locking; the first call also triggers the
     * background load.
     */
    public static AnchorManager getInstance() {
        if (instance == null) {
            synchronized (AnchorManager.class) {
                if (instance == null) {
                    instance = new AnchorManager();
                }
            }
        }
        return instance;
    }



    /**
     * Rebuilds anchorList from the plain-JSON asset and appends every entry, valid or not,
     * encrypted to the anchors cache file. It does not clear that file first, so
     * getFilteredAnchors deletes it before calling this method to avoid duplicate lines.
     */
    public void loadAnchorsFromAssets() {
        String line;
        ArrayList<AnchorDetail> arrayList = new ArrayList<>();
        try {
            AssetManager.AssetInputStream open =
                    (AssetManager.AssetInputStream) this.application.getAssets().open("anchors.data");
            if (open != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                while (true) {
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line of the asset must be one complete AnchorDetail JSON object; a line
                    // that parses to null is skipped.
                    AnchorDetail fromJson = new Gson().fromJson(line, AnchorDetail.class);
                    if (fromJson != null) {
                        arrayList.add(fromJson);
                    }
                }
                open.close();
                this.anchorList = new ArrayList<>();

                for (AnchorDetail bean : arrayList) {
                    if (bean.getAnchor().getId().equals("al_sijia")) {
                        this.defaultAnchorValid = "1".equals(bean.getAnchor().getVaild());
                    }
                    // The line is encrypted with the same key parseAnchorDetails uses to decrypt
                    // it when isLocal is true; the trailing newline keeps one record per line.
                    FileUtil.saveFile(CommonConfig.getAnchorsFilePath(),
                            Base64DES.encrypt(new Gson().toJson(bean),
                                    ENCRYPT_KEY) + "\n",
                            true);
                    if ("1".equals(bean.getAnchor().getVaild())) {
                        this.anchorList.add(new AnchorVoice(bean));
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse error is only printed, which can leave anchorList as a partly
            // built list or as it was.
            e.printStackTrace();
        }
    }

    /**
     * Anchor for the default screen; filled lazily from the saved current anchor by
     * getSelectedAnchor, getDefaultAnchor and getAnchorForType.
     */
    private AnchorVoice selectedAnchor;

    /**
     * Fetches details through request code "1178" with an empty JSON object body. On success it
     * rewrites the encrypted cache and passes every returned anchor, valid or not, to the
     * callback; on failure it falls back to the bundled asset.
     */
    public void requestAnchorDetails(final AnchorDetailsCallback callback) {
        AppLogger.log("开始请求 " + CommonConfig.getAnchorsFilePath());

        ApiClient2.request(BaseApplication.getInstance(),
                "1178",
                GsonUtils.beanToJson(new HashMap<>()),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        String anchorsFilePath = CommonConfig.getAnchorsFilePath();
                        AnchorDetails anchorDetails = GsonUtils.jsonToBean(response, AnchorDetails.class);
                        // The cache is deleted before appending so a refresh never mixes old and
                        // new lines.
                        FileUtil.delFile(anchorsFilePath);
                        ArrayList<AnchorDetail> details = new ArrayList<>();
                        Gson gson = new Gson();
                        for (AnchorDetails.AnchorsBean next : anchorDetails.getAnchors()) {
                            // Each bean is serialised and read back as AnchorDetail, so the same
                            // JSON text is both the cached line and the delivered object.
                            String json = gson.toJson(next);
                            AppLogger.log(json);
                            details.add(gson.fromJson(json, AnchorDetail.class));
                            FileUtil.saveFile(
                                    anchorsFilePath,
                                    Base64DES.encrypt(json, ENCRYPT_KEY) + "\n",
                                    true);
                        }

                        // Recording the current remote version makes the next loadAnchorDetails
                        // read this cache instead of requesting again.
                        CommonSetting.instance()
                                .setAnchorDetailVersion(
                                        GrayControl.getInstance()
                                                .getAnchorDetailVersion());
                        callback.onLoaded(details);
                    }

                    @Override
                    public void onFailed(String str) {
                        LogUtils.d(TAG, "Anchor details download error");
                        try {
                            // The asset is plain JSON, hence isLocal false; if it yields nothing,
                            // parseAnchorDetails reports onFailed3.
                            parseAnchorDetails(callback, application.getAssets().open("anchors.data"),
                                    false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches categories through request code "1179". On success the cache file is overwritten
     * with the result, not appended to, and the version is stored after the callback runs.
     */
    private void downloadAnchorTypes(String anchorsTypesFilePath, final AnchorTypesCallback<AnchorTypes> callback) {
        ApiClient2.request(BaseApplication.getInstance(), "1179", "", new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                anchorTypes = new Gson().fromJson(response, AnchorTypes.class);
                FileUtil.saveFile(anchorsTypesFilePath, JSON.toJSONString(anchorTypes), false);
                if (callback != null) {
                    callback.onLoaded(anchorTypes);
                    callback.onComplete();
                }
                // The category cache is stamped with the anchor-detail version, so both caches are
                // invalidated by the same GrayControl value.
                CommonSetting.instance().setAnchorTypeDetailVersion(GrayControl.getInstance().getAnchorDetailVersion());

            }

            @Override
            public void onFailed(String str) {
                if (callback != null) {
                    // The failure is reported first, and then the bundled type.data is parsed with
                    // the same callback, which can still deliver categories afterwards.
                    callback.onFailed2();
                }
                try {
                    parseAnchorTypes(application.getAssets().open("type.data"), callback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates the cached value and persists it, so later getSpeedSzr calls need not read storage.
     */
    public void setSpeedSzr(int speedSzr) {
        this.speedSzr = speedSzr;
        SPUtils.putAnchorSpeedSzr(speedSzr);
    }

    /**
     * Key shared by every encrypt and decrypt of the anchors cache file; changing it makes
     * existing cache lines undecryptable until the cache is rebuilt.
     */
    private static final String ENCRYPT_KEY = "YOUR_DES_KEY";

    /**
     * Chooses between the encrypted cache and a fresh request. Example: stored version 3 and
     * remote version 3 with the file present reads the cache; stored 2 against remote 3 deletes
     * the file and requests.
     */
    public void loadAnchorDetails(final AnchorDetailsCallback callback) {
        String anchorsFilePath = CommonConfig.getAnchorsFilePath();
        File file = new File(anchorsFilePath);
        if (CommonSetting.instance().getAnchorDetailVersion()
                >= GrayControl.getInstance().getAnchorDetailVersion()) {
            try {
                if (file.exists()) {
                    // Opening a missing file throws FileNotFoundException here, which lands in the
                    // catch and reports onFailed3 without requesting.
                    parseAnchorDetails(callback, new FileInputStream(file), true);
                } else {
                    requestAnchorDetails(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onFailed3();
                }
                detailsLoaded = false;
                detailsLoading = false;
            }
            return;
        }
        file.delete();
        requestAnchorDetails(callback);
    }

    /**
     * Starts both loads on the calling thread; the constructor runs it on the executor, but
     * filterAnchorsByType calls it directly when anchorList is null.
     */
    public void init() {
        detailsLoading = true;
        // Categories are loaded with no callback, so only the anchorTypes field is updated.
        loadAnchorTypes(null);
        loadAnchorDetails(new AnchorDetailsCallback() {
            @Override
            public void onFailed3() {
                detailsLoaded = false;
                detailsLoading = false;
            }

            @Override
            public void onLoaded(List<AnchorDetail> details) {

                List<AnchorVoice> list = new ArrayList<>();

                // The callback may receive invalid anchors from a fresh request, so validity is
                // filtered here before the list is published.
                for (AnchorDetail detail : details) {
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        AnchorManager.this.defaultAnchorValid = "1".equals(detail.getAnchor().getVaild());
                    }
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        list.add(new AnchorVoice(detail));
                    }

                }
                // The new list is assigned in one step, so readers holding the old reference keep
                // a consistent list.
                anchorList = list;
                detailsLoaded = true;
                detailsLoading = false;
            }
        });
    }

    /**
     * Same version rule as loadAnchorDetails, but a failure to open or read the cache falls
     * through to a download instead of stopping.
     */
    private void loadAnchorTypes(final AnchorTypesCallback<AnchorTypes> callback) {

        String anchorsTypesFilePath = CommonConfig.getAnchorsTypesFilePath();
        File file = new File(anchorsTypesFilePath);

        if (CommonSetting.instance().getAnchorTypeDetailVersion()
                >= GrayControl.getInstance().getAnchorDetailVersion()) {
            try {
                if (file.exists()) {
                    parseAnchorTypes(new FileInputStream(file), callback);
                } else {
                    downloadAnchorTypes(anchorsTypesFilePath, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    // onFailed2 is sent before the retry, so a callback can get a failure and then
                    // a success for one call.
                    callback.onFailed2();
                }
                downloadAnchorTypes(anchorsTypesFilePath, callback);
            }
            return;
        }
        file.delete();
        downloadAnchorTypes(anchorsTypesFilePath, callback);
    }

    /**
     * Parses categories from a stream of JSON lines, where each line overwrites the last, so only
     * the final line counts. Returns true only when an empty result made it delete the category
     * cache and reload; read errors are logged and leave the callback uncalled.
     */
    private boolean parseAnchorTypes(InputStream openRawResource, final AnchorTypesCallback<AnchorTypes> callback) {
        String readLine;

        if (openRawResource != null) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
                while (true) {
                    readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    this.anchorTypes = new Gson().fromJson(readLine, AnchorTypes.class);
                }
                openRawResource.close();

                // A null result, null items or zero items all count as empty and trigger the
                // reload below.
                if (anchorTypes != null && anchorTypes.getItems() != null && anchorTypes.getItems().size() != 0) {

                    if (callback != null) {
                        callback.onLoaded(this.anchorTypes);
                        callback.onComplete();
                    }


                } else {
                    FileUtil.delFile(CommonConfig.getAnchorsTypesFilePath());
                    // With the cache file gone, the reload takes the download branch whenever the
                    // stored version is current.
                    loadAnchorTypes(callback);
                    return true;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "Read anchor file error: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Persists positions under keys derived from the screen key; for example
     * "EmotionalTweetAnchor" is stored as "EmotionalTweetAnchor_tabPosition" and
     * "EmotionalTweetAnchor_listPosition".
     */
    public void saveAnchorPosition(String key, int tabPosition, int listPosition) {

        if (TextUtils.isEmpty(key)) {
            // An empty or null key shares one "default_anchor" slot, which the getters below also
            // use.
            key = "default_anchor";
        }
        SPUtils.put(key + "_tabPosition", tabPosition);
        SPUtils.put(key + "_listPosition", listPosition);
    }

    /**
     * Downloads the anchors file; falls back to the bundled asset when the download fails.
     */
    private void downloadAnchorDetails(int version, final AnchorDetailsCallback callback) {
        // The old cache is removed before the download writes a new anchors.data.
        FileUtil.delFile(CommonConfig.getAnchorsFilePath());
        AppLogger.log("开始下载 " + CommonConfig.getAnchorsFilePath());
        String url = GrayControl.getInstance().getAnchorDetailUrl();
        try {
            // The file is saved as anchors.data under CommonConfig.getConfPath2(); the URL comes
            // from GrayControl.
            DownloadUtil.get().download(new URL(url), CommonConfig.getConfPath2(), "anchors.data",
                    new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            AppLogger.log("下载成功 " + CommonConfig.getAnchorsFilePath());
                            AppLogger.log("下载成功 " + FileUtil.isExist(CommonConfig.getAnchorsFilePath()));
                            // The version is stored before parsing, so even if the downloaded file
                            // is empty the next load treats the cache as current.
                            CommonSetting.instance().setAnchorDetailVersion(version);
                            try {
                                // The downloaded lines are decrypted like the local cache; if none
                                // parse, parseAnchorDetails retries with the bundled asset.
                                parseAnchorDetails(callback, new FileInputStream(file), true);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            AppLogger.log("onDownloadFailed = " + e.getMessage());
                            AppLogger.log("onDownloadFailed = " + e.getMessage());
                            try {
                                parseAnchorDetails(callback, application.getAssets().open("anchors.data"), false);
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            AppLogger.log("progress = " + progress);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one AnchorDetail per line; isLocal means the lines are DES-encrypted cache lines,
     * otherwise plain JSON from the asset. A non-empty result goes to onLoaded, an empty cache is
     * retried once from the asset, and an empty asset or any exception yields onFailed3 and clears
     * both loading flags.
     */
    private void parseAnchorDetails(AnchorDetailsCallback callback, InputStream openRawResource, boolean isLocal) {
        String readLine;
        ArrayList<AnchorDetail> arrayList = new ArrayList<>();
        try {
            AppLogger.debug("time " + System.currentTimeMillis());
            if (openRawResource != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
                while (true) {
                    readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    if (isLocal) {
                        readLine = Base64DES.decrypt(readLine, ENCRYPT_KEY);
                    }
                    AnchorDetail fromJson = new Gson().fromJson(readLine, AnchorDetail.class);
                    if (fromJson != null) {
                        arrayList.add(fromJson);
                    }
                }
                openRawResource.close();
                AppLogger.debug("details.size() = " + arrayList.size());
                if (arrayList.size() > 0) {
                    // Unlike the failure paths, this call is not null-checked, so a callback is
                    // required whenever the stream holds records.
                    callback.onLoaded(arrayList);
                } else if (isLocal) {
                    // The asset call passes isLocal false, so this retry happens at most once per
                    // load.
                    parseAnchorDetails(callback, application.getAssets().open("anchors.data"),
                            false);
                } else {
                    LogUtils.d(TAG, "Anchor details are empty from fallback asset");
                    if (null != callback) {
                        callback.onFailed3();
                    }
                    detailsLoaded = false;
                    detailsLoading = false;
                }
            }
            AppLogger.log("time " + System.currentTimeMillis());
        } catch (Exception unused) {
            LogUtils.d(TAG, "Read anchor file error: " + unused.getMessage());
            if (null != callback) {
                callback.onFailed3();
            }
            detailsLoaded = false;
            detailsLoading = false;
        } finally {
            // The stream is closed again here so it is released even when reading throws; for the
            // asset retry each call closes its own stream.
            if (openRawResource != null) {
                try {
                    openRawResource.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Linear search by display name, exact and case-sensitive; returns the first match, or null if
     * none is found or the list is not loaded.
     */
    public AnchorVoice findAnchorByName(String name) {
        List<AnchorVoice> list = this.anchorList;
        if (list != null) {
            for (AnchorVoice anchor : list) {
                if (anchor.getAnchorDetail().getAnchor().getName().equals(name)) {
                    return anchor;
                }
            }
            return null;
        }
        return null;
    }

    public void setVolumeSzr(int volume) {
        SPUtils.put("anchor_volume_szr", volume);
    }

    /**
     * Volume values are read with a default of 50 when nothing has been saved.
     */
    public int getVolumeSzr() {
        return (int) SPUtils.get("anchor_volume_szr", 50);
    }

    /**
     * Uses the cached categories only when they hold at least one item; otherwise it goes through
     * the versioned cache or a download.
     */
    public void getAnchorTypes(final AnchorTypesCallback<AnchorTypes> callback) {
        if (anchorTypes == null || anchorTypes.getItems() == null || anchorTypes.getItems().isEmpty()) {
            loadAnchorTypes(callback);
        } else {
            callback.onLoaded(anchorTypes);
        }
    }

    /**
     * Resolves the anchor in order: memory, the saved current anchor, GrayControl's emotional
     * default id, "al_sijia", then the first loaded anchor. Returns null if all of these miss and
     * the list is empty or unloaded.
     */
    public AnchorVoice getSelectedAnchor() {

        if (selectedAnchor == null) {
            selectedAnchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(), AnchorVoice.class);
        }
        if (selectedAnchor == null || selectedAnchor.getAnchorDetail() == null) {
            selectedAnchor = findAnchorById(GrayControl.getInstance().getEmotionalTwDefaultAnchor());
            if (selectedAnchor == null || selectedAnchor.getAnchorDetail() == null) {
                selectedAnchor = findAnchorById("al_sijia");
                if (selectedAnchor == null || selectedAnchor.getAnchorDetail() == null) {
                    if (getAnchorList() != null && !getAnchorList().isEmpty()) {
                        selectedAnchor = getAnchorList().get(0);
                    }
                }
            }
        }
        return selectedAnchor;
    }

    /**
     * Returns anchors whose name contains the query as a literal substring, case-sensitive.
     * Backslashes are stripped first, and Pattern.quote keeps characters such as "." or "*"
     * literal. A null or empty query matches every anchor, and an unloaded list gives an empty
     * result.
     */
    public List<AnchorVoice> searchAnchors(String str) {

        if (!StringUtil.isEmpty(str)) {
            str = str.replaceAll("\\\\", "");
        }
        List<AnchorVoice> arrayList = new ArrayList<>();
        List<AnchorVoice> list = this.anchorList;
        if (list == null) {
            return arrayList;
        }
        // One matcher is reset per name instead of compiling a pattern for each anchor.
        Matcher matcher = Pattern.compile(Pattern.quote(str == null ? "" : str)).matcher("");
        for (int i = 0; i < list.size(); i++) {
            matcher.reset(list.get(i).getAnchorDetail().getAnchor().getName());
            if (matcher.find()) {
                arrayList.add(list.get(i));
            }
        }
        return arrayList;
    }

    /**
     * Returns the list position of the id, or 0 when it is missing or the list is unloaded, which
     * cannot be told apart from a match at the first position.
     */
    public int indexOfAnchor(String anchorId) {
        if (anchorList != null) {
            for (int i = 0; i < anchorList.size(); i++) {

                if (anchorList.get(i).getAnchorDetail().getAnchor().getId().equals(anchorId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Caches the value and persists it, so getSpeed returns it without reading storage.
     */
    public void setSpeed(int speed) {

        this.speed = speed;
        SPUtils.putAnchorSpeed(speed);
    }

    /**
     * Maps an id to its display name. Ids starting with "yzs" are rewritten to "xzs" before
     * comparing, for example "yzs_a" becomes "xzs_a". When no id matches, it stores a fallback
     * voice id and returns that anchor's name, chosen by defaultAnchorValid.
     */
    public String getAnchorName(String value) {

        if (anchorList != null && anchorList.size() > 0) {
            for (AnchorVoice anchorBean : anchorList) {
                if (value.startsWith("yzs")) {
                    // After the first rewrite the value no longer starts with "yzs", so later
                    // iterations leave it unchanged.
                    value = value.replace("yzs", "xzs");
                }
                if (anchorBean.getAnchorDetail().getAnchor().getId().equals(value)) {
                    return anchorBean.getAnchorDetail().getAnchor().getName();
                }
            }
        }
        if (defaultAnchorValid) {
            CommonSetting.instance().setVoicePersonId("al_sijia");
            value = "思佳";
        } else {
            CommonSetting.instance().setVoicePersonId(anchorList.get(0).getAnchorDetail().getAnchor().getId());
            value = anchorList.get(0).getAnchorDetail().getAnchor().getName();
        }
        return value;
    }

    public void setVolume(int volume) {

        SPUtils.put("anchor_volume", volume);
    }

    public int getSpeed() {

        // Zero counts as unset, so a stored speed of zero is re-read from storage on every call.
        if (speed == 0) {
            speed = SPUtils.getAnchorSpeed();
        }
        return speed;
    }

    public int getVolume() {
        return (int) SPUtils.get("anchor_volume", 50);
    }

    /**
     * Exact id match over the loaded list, with the same "yzs" to "xzs" rewrite as getAnchorName;
     * the rewrite happens only when the list has at least one entry.
     */
    public AnchorVoice findAnchorById(String id) {

        List<AnchorVoice> list = this.anchorList;
        if (list != null) {
            for (AnchorVoice anchor : list) {
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getAnchorDetail().getAnchor().getId().equals(id)) {
                    return anchor;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns {price, word limit} for a text length. The anchor's price string holds "words,price"
     * tiers separated by "|", and the first tier whose range (previous limit, limit] contains the
     * length wins. Example with the built-in string: length 45 skips "20,40" and matches "50,80",
     * giving {80, 50}. Length 25000 exceeds every tier and gets the largest, {1040, 20000}. Length
     * 0 matches nothing and keeps {recordPrice, 1}.
     */
    public int[] getPriceTiers(String anchorName, int length) {
        int[] tiers = new int[2];
        tiers[0] = GrayControl.getInstance().getRecordPrice();
        tiers[1] = 1;
        String priceString = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
        AnchorVoice anchorBean = findAnchorByName(anchorName);
        // If no anchor has this name, the tier table is skipped and the record-price default is
        // returned.
        if (anchorBean != null) {
            if (anchorBean.getAnchorDetail().getAnchor() != null) {
                priceString = anchorBean.getAnchorDetail().getAnchor().getPrice();
            } else if (anchorList.size() > 0) {
                AnchorVoice bean = anchorList.get(0);
                if (bean.getAnchorDetail().getAnchor() != null) {
                    priceString = bean.getAnchorDetail().getAnchor().getPrice();
                } else {
                    priceString = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
                }
            }
            int maxWords = 0;
            int maxPrice = 0;
            String[] priceArray = priceString.split("\\|");
            String beforeWords = "0";

            for (String priceStr : priceArray) {
                String[] priceTier = priceStr.split(",");
                String words = priceTier[0];

                // Tiers are assumed ascending, since each lower bound is the previous entry's
                // limit, starting from 0.
                if (length > Integer.parseInt(beforeWords) &&
                        length <= Integer.parseInt(words)) {

                    tiers[0] = Integer.parseInt(priceTier[1]);
                    tiers[1] = Integer.parseInt(words);
                    return tiers;
                }

                // Tracks the tier with the largest word limit, used when the length is above every
                // limit.
                if (Integer.parseInt(words) > maxWords) {
                    maxWords = Integer.parseInt(words);
                    maxPrice = Integer.parseInt(priceTier[1]);
                }

                beforeWords = words;
            }

            if (length > maxWords) {
                tiers[0] = maxPrice;
                tiers[1] = maxWords;
            }
        }
        return tiers;
    }

    /**
     * Reads the position saved by saveAnchorPosition; the list position defaults to 0 and the tab
     * position below defaults to 1.
     */
    public int getAnchorListPosition(String anchorType) {
        if (TextUtils.isEmpty(anchorType)) {
            anchorType = "default_anchor";
        }
        return (int) SPUtils.get(anchorType + "_listPosition", 0);
    }

    public int getAnchorTabPosition(String anchorType) {
        if (TextUtils.isEmpty(anchorType)) {
            anchorType = "default_anchor";
        }
        return (int) SPUtils.get(anchorType + "_tabPosition", 1);
    }



    /**
     * Same lazy rule as getSpeed: zero counts as unset and is re-read from storage.
     */
    public int getSpeedSzr() {

        if (speedSzr == 0) {
            speedSzr = SPUtils.getAnchorSpeedSzr();
        }
        return speedSzr;
    }

    /**
     * Stores the choice in the field for the screen type and persists it twice: under the shared
     * current-anchor key and under a type-specific key. The shared key therefore holds the last
     * choice from any screen, and resolveAnchor uses it as its second fallback.
     */
    public void setCurrentAnchor(AnchorVoice currentAnchor, String anchorType) {

        switch (anchorType) {
            case EMOTIONAL_TYPE:
                emotionalAnchor = currentAnchor;
                break;
            case GOODS_MIXED_TYPE:
                goodsMixedAnchor = currentAnchor;
                break;
            default:
                selectedAnchor = currentAnchor;
                break;
        }
        SPUtils.putCurrentAnchor(GsonUtils.beanToJson(currentAnchor));
        SPUtils.putCurrentAnchor(anchorType, GsonUtils.beanToJson(currentAnchor));
    }

    /**
     * The two screen types with their own remembered anchor; every other type string shares
     * selectedAnchor.
     */
    private static final String GOODS_MIXED_TYPE = "GoodsMixedCreateAnchor";
    private static final String EMOTIONAL_TYPE = "EmotionalTweetAnchor";

    /**
     * 根据type指定的类型过滤符合的发音人列表
     */
    public List<AnchorVoice> filterAnchorsByType(String type) {
        ArrayList<AnchorVoice> arrayList = new ArrayList<>();

        if (anchorList == null) {
            init();
        } else if ("-1".equals(type)) {
            return anchorList;
        } else {
            for (AnchorVoice bean : anchorList) {
                for (String substring : bean.getAnchorDetail().getAnchor().getType().split(",")) {
                    if (substring.equals(type)) {
                        arrayList.add(bean);
                        // Stops at the first matching entry so an anchor listed twice for one type
                        // is added only once.
                        break;
                    }
                }
            }

        }
        return arrayList;
    }

    /**
     * A category set with a single catch-all item of type "-1", which filterAnchorsByType answers
     * with the whole list.
     */
    public AnchorTypes defaultAnchorTypes() {
        return new Gson().fromJson("{\n" +
                "  \"status\": \"0\",\n" +
                "  \"descinfo\": \"success\",\n" +
                "  \"items\": [\n" +
                "    {\n" +
                "      \"id\": \"9999\",\n" +
                "      \"name\": \"全部\",\n" +
                "      \"type\": \"-1\",\n" +
                "      \"tag\": null\n" +
                "    }\n" +
                "  ]\n" +
                "}", AnchorTypes.class);
    }

    /**
     * When filtering yields nothing, the anchors cache is deleted and rebuilt from the bundled
     * asset, then the filter runs once more. A second empty result is returned as is.
     */
    public List<AnchorVoice> getFilteredAnchors(String type) {
        List<AnchorVoice> filterAnchorsByType = filterAnchorsByType(type);
        if (filterAnchorsByType.size() == 0) {
            File anchorsFile = new File(CommonConfig.getAnchorsFilePath());
            anchorsFile.delete();
            loadAnchorsFromAssets();
            filterAnchorsByType = filterAnchorsByType(type);
        }
        return filterAnchorsByType;
    }

    /**
     * Resolves the anchor for a screen type and stores the result back in that type's field, so
     * later calls skip storage.
     */
    public AnchorVoice getAnchorForType(String anchorType) {
        AnchorVoice result;
        switch (anchorType) {
            case EMOTIONAL_TYPE:
                emotionalAnchor = resolveAnchor(anchorType, emotionalAnchor);
                result = emotionalAnchor;
                break;
            case GOODS_MIXED_TYPE:
                goodsMixedAnchor = resolveAnchor(anchorType, goodsMixedAnchor);
                result = goodsMixedAnchor;
                break;
            default:
                selectedAnchor = resolveAnchor(anchorType, selectedAnchor);
                result = selectedAnchor;
                break;
        }
        return result;
    }

    private AnchorVoice goodsMixedAnchor, emotionalAnchor;

    /**
     * Fallback chain: the in-memory anchor, then the type-specific saved anchor, the shared saved
     * anchor (only for a non-empty type), the GrayControl default id for the type, "al_sijia", and
     * finally the first loaded anchor. It can return null when every step misses.
     */
    private AnchorVoice resolveAnchor(String anchorType, AnchorVoice current) {
        AnchorVoice anchor = current == null ?
                GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(anchorType), AnchorVoice.class)
                : current;

        if (isAnchorMissing(anchor) && !TextUtils.isEmpty(anchorType)) {
            anchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(), AnchorVoice.class);
        }

        if (isAnchorMissing(anchor)) {
            String defaultId;
            if (TextUtils.equals(anchorType, GOODS_MIXED_TYPE)) {
                defaultId = GrayControl.getInstance().getGoodMixedDefaultAnchor();
            } else if (TextUtils.equals(anchorType, EMOTIONAL_TYPE)) {
                defaultId = GrayControl.getInstance().getEmotionalTwDefaultAnchor();
            } else {
                defaultId = GrayControl.getInstance().getDefaultAnchor();
            }
            anchor = findAnchorById(defaultId);
        }

        if (isAnchorMissing(anchor)) {
            anchor = findAnchorById("al_sijia");
        }

        if (isAnchorMissing(anchor) && getAnchorList() != null && !getAnchorList().isEmpty()) {
            anchor = getAnchorList().get(0);
        }
        return anchor;
    }

    /**
     * An anchor without detail counts as missing, since every lookup reads through
     * getAnchorDetail.
     */
    private boolean isAnchorMissing(AnchorVoice anchor) {
        return anchor == null || anchor.getAnchorDetail() == null;
    }

    /**
     * Same chain as getSelectedAnchor, but it uses GrayControl's general default id instead of the
     * emotional one.
     */
    public AnchorVoice getDefaultAnchor() {
        if (selectedAnchor == null) {
            selectedAnchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(), AnchorVoice.class);
        }
        if (selectedAnchor == null || selectedAnchor.getAnchorDetail() == null) {
            selectedAnchor = findAnchorById(GrayControl.getInstance().getDefaultAnchor());
            if (selectedAnchor == null || selectedAnchor.getAnchorDetail() == null) {
                selectedAnchor = findAnchorById("al_sijia");
                if (selectedAnchor == null || selectedAnchor.getAnchorDetail() == null) {
                    if (getAnchorList() != null && !getAnchorList().isEmpty()) {
                        selectedAnchor = getAnchorList().get(0);
                    }
                }
            }
        }
        return selectedAnchor;
    }

    /**
     * Updates only the shared saved anchor, not any type-specific key.
     */
    public void setSelectedAnchor(AnchorVoice selectedAnchor) {

        this.selectedAnchor = selectedAnchor;
        SPUtils.putCurrentAnchor(GsonUtils.beanToJson(selectedAnchor));
    }


    /**
     * Returns the live list, not a copy, or null before the first load.
     */
    public List<AnchorVoice> getAnchorList() {
        return anchorList != null ? anchorList : null;
    }

}

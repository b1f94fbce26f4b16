/*
 * Serves the app's option lists and remote configuration from one shared manager. Most getters
 * build fixed lists of TextBean and similar beans. Some fill a member list on first use and then
 * keep returning that same list. The request methods post to numbered endpoints through
 * ApiClient2, parse the body with Gson and answer through a ResultCallback. Many of them keep the
 * parsed result in a field, or in a HashMap keyed by a caller argument, and serve later calls from
 * it; an empty or null entry makes the next call request again. Endpoint 1197 is shared by several
 * methods that differ only in the content value they post, so the response shape depends on that
 * value.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.callback.ResultCallback;
import com.ixvavik.aiczmj.network.bean.AICopyWritingStyleScaleExample;
import com.ixvavik.aiczmj.network.bean.AiDrawInfo2;
import com.ixvavik.aiczmj.network.bean.BaseDataResultBean;
import com.ixvavik.aiczmj.network.bean.BaseNetBean;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean;
import com.ixvavik.aiczmj.network.bean.BaseNetListBean2;
import com.ixvavik.aiczmj.network.bean.Comment;
import com.ixvavik.aiczmj.network.bean.CreativeAvatarStyleBean;
import com.ixvavik.aiczmj.network.bean.DBMaterialBean;
import com.ixvavik.aiczmj.network.bean.DBWorkInfo;
import com.ixvavik.aiczmj.network.bean.ExampleBean;
import com.ixvavik.aiczmj.network.bean.GoodMixedeSampleInfoRsp;
import com.ixvavik.aiczmj.network.bean.HomeExampleResult;
import com.ixvavik.aiczmj.network.bean.MakeMoneyStrategyBean;
import com.ixvavik.aiczmj.network.bean.MarketStyleAndBgsResult;
import com.ixvavik.aiczmj.network.bean.MaterialTypeBean;
import com.ixvavik.aiczmj.network.bean.PaintingStyleBean;
import com.ixvavik.aiczmj.network.bean.PhotoSingingDataRsp;
import com.ixvavik.aiczmj.network.bean.PortraitAndIDCardsResult;
import com.ixvavik.aiczmj.network.bean.PyExampleBean;
import com.ixvavik.aiczmj.network.bean.Resolution2;
import com.ixvavik.aiczmj.network.bean.SizeItem;
import com.ixvavik.aiczmj.network.bean.SubTitlesAnimation;
import com.ixvavik.aiczmj.network.bean.SzrAiCreateStyleExampleItem;
import com.ixvavik.aiczmj.network.bean.SzrAiCreateWenbenExampleItem;
import com.ixvavik.aiczmj.network.bean.SzrCreateWayDataItem;
import com.ixvavik.aiczmj.network.bean.SzrDataItem;
import com.ixvavik.aiczmj.network.bean.SzrVideoSetData;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.TextColorStyle;
import com.ixvavik.aiczmj.network.bean.VideoBackdropBean;
import com.ixvavik.aiczmj.network.bean.VideoTextExampleBean;
import com.ixvavik.aiczmj.network.bean.VideoVfxTypeBeans;
import com.ixvavik.aiczmj.network.bean.WorkTaskBean3;
import com.ixvavik.aiczmj.network.bean.draw.IDCardReplacementBean;
import com.ixvavik.aiczmj.provider.DataProvider;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.LogUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataProvider as a lazily created singleton. Every cache below therefore lives in the
 * one static instance and is shared by all callers for as long as that instance exists.
 */
public class DataManager implements DataProvider {
    public static String TAG = "DataManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a partly initialised one.
     */
    private static volatile DataManager instance;
    private final List<TextBean> toolItems = new ArrayList<>();
    /**
     * Lazily filled lists like this one are populated by their getter only while empty. From then
     * on that same mutable instance is returned, so a caller that adds or removes entries changes
     * what every later caller sees.
     */
    private final List<Comment> comments = new ArrayList<>();
    private final List<TextBean> menuItems = new ArrayList<>();
    /**
     * Holds the article tool entries that getArticleTools fills once.
     */
    private final List<TextBean> tempList = new ArrayList<>();
    private final List<TextBean> audioTools = new ArrayList<>();
    private final List<TextBean> aiToolItems = new ArrayList<>();
    private final List<TextBean> modelStyles = new ArrayList<>();
    private final List<TextBean> shareTypes = new ArrayList<>();
    private final List<TextBean> unusedList = new ArrayList<>();
    /**
     * Null until getRatioList first runs. The getter rebuilds it whenever it is null or empty, so
     * clearing it from outside just causes a rebuild.
     */
    private List<TextBean> ratios;
    private List<TextBean> cropRatios;
    private List<TextColorStyle> textColorStyles = new ArrayList<>();
    /**
     * Only emptied here, by clearStyleList, which hands back this same instance for the caller to
     * fill.
     */
    private List<TextBean> styleList = new ArrayList<>();
    private List<TextBean> videoRatios;
    /**
     * Cleared in place by both resetPendingTexts and clearPendingTexts. Both return this one
     * instance, so every holder of it sees the same contents.
     */
    private List<TextBean> pendingTexts = new ArrayList<>();
    private List<MakeMoneyStrategyBean> makeMoneyStrategies = new ArrayList<>();
    /**
     * Null until getResolutions first runs, then rebuilt whenever null or empty.
     */
    private List<Resolution2> resolutions;
    private List<PaintingStyleBean> paintingStyles = new ArrayList<>();
    /**
     * Cache for endpoint 1203. It is replaced by the response list only when that list is
     * non-null, and the next call refetches only while it is empty.
     */
    private List<PortraitAndIDCardsResult> portraitCards = new ArrayList<>();
    private List<PortraitAndIDCardsResult> portraitTemplates = new ArrayList<>();
    /**
     * Package-private, unlike the other caches. requestHomeExamplesV2 answers from it when it is
     * non-empty, but nothing in this class adds entries to it.
     */
    List<HomeExampleResult> homeExamples = new ArrayList<>();
    private List<VideoTextExampleBean> videoTextExamples = new ArrayList<>();
    /**
     * Keyed by the belongtype value sent to endpoint 1239. A missing key and a stored null both
     * trigger a new request.
     */
    private HashMap<String, PhotoSingingDataRsp> photoSingingCache = new HashMap<>();
    private List<SubTitlesAnimation> subtitleAnimations = new ArrayList<>();
    private List<SzrCreateWayDataItem> createWayItems = new ArrayList<>();
    /**
     * Twenty fixed display strings with masked IDs. The array is public and non-final, so callers
     * read, index or even replace it directly.
     */
    public String[] memberNotices = new String[]{"ID：16****78刚刚开通了终身会员",
            "ID：89****24  5分钟前开通了月度会员",
            "ID：53****59  24分钟前开通了年度会员",
            "ID：46****03  36分钟前开通了终身会员",
            "ID：48****92  刚刚开通了终身会员",
            "ID：73****13  43分钟前开通了月度会员",
            "ID：46****03  2小时前开通了年度会员",
            "ID：69****57  刚刚开通了终身会员",
            "ID：83****26  三小时前开通了年度会员",
            "ID：44****52  59分钟前开通了终身会员",
            "ID：80****54  4小时前开通了月度会员",
            "ID：19****26  23分钟前开通了终身会员",
            "ID：35****11  33分钟前开通了终身会员",
            "ID：14****52  35分钟前开通了月度会员",
            "ID：16****56  5小时前前开通了终身会员",
            "ID：88****23  8分钟前开通了终身会员",
            "ID：63****59  19分钟前开通了年度会员",
            "ID：13****72  28分钟前开通了月度会员",
            "ID：85****70  30分钟前开通了月度会员",
            "ID：15****43  27分钟前开通了终身会员"};
    /**
     * Data of the most recent successful backdrop response, whatever its key. The per-key copy
     * lives in backdropCache.
     */
    private BaseDataResultBean<VideoBackdropBean> backdropResult = null;
    /**
     * Keyed by the type value sent to endpoint 13007.
     */
    private HashMap<String, BaseDataResultBean<VideoBackdropBean>> backdropCache = new HashMap<>();
    /**
     * Shared by requestFileUrl and requestWorkTaskPath, so a key stored by one method is served by
     * the other without any request. Example: after requestFileUrl stores key "a" with a raw body,
     * requestWorkTaskPath with key "a" returns that body instead of a server path. Keys must
     * therefore stay distinct across the two.
     */
    private HashMap<String, String> pathCache = new HashMap<>();
    /**
     * Keyed by the prompt string that is posted as content to endpoint 1197.
     */
    private HashMap<String, List<PaintingStyleBean>> paintingStyleCache = new HashMap<>();
    /**
     * Keyed by the type argument of requestMarketStyles. That type is not itself part of the
     * posted body.
     */
    private HashMap<String, MarketStyleAndBgsResult> marketStyleCache = new HashMap<>();
    /**
     * Cache for endpoint 1233. The next call refetches only while this list is empty.
     */
    private List<IDCardReplacementBean.Category> idCardCategories = new ArrayList<>();
    /**
     * Emptied in place by clearVideoSetData and resetVideoSetData.
     */
    private List<SzrVideoSetData> videoSetData = new ArrayList<>();
    /**
     * Handed out as the live list by getSzrDataItems and emptied by clearSzrDataItems.
     */
    private List<SzrDataItem> szrDataItems = new ArrayList<>();
    /**
     * Overwritten by requestCopyWritingStyle on every successful response, possibly with null.
     */
    private AICopyWritingStyleScaleExample copyWritingStyle;
    /**
     * Null until requestVfxTypes gets a response. While it stays null, each call makes a new
     * request.
     */
    private VideoVfxTypeBeans vfxTypes;
    /**
     * Filled once by getStyleExamples.
     */
    private List<SzrAiCreateStyleExampleItem> aiStyleExamples = new ArrayList<>();
    /**
     * Filled once by getTextCreateExamples.
     */
    private List<SzrAiCreateWenbenExampleItem> aiTextExamples = new ArrayList<>();
    /**
     * Loaded from a bundled JSON file by getPyExamples.
     */
    private List<PyExampleBean> pyExamples = new ArrayList<>();

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private DataManager() {
    }

    /**
     * The first, unsynchronized null check skips locking once the instance exists. The second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh list on each call. Ids 2 and 4 carry the same label but different pixel sizes
     * (413×579 versus 413×531), so callers must tell them apart by id, not by label.
     */
    public List<TextBean> getPhotoSpecs() {
        List<TextBean> specs = new ArrayList<>();
        specs.add(new TextBean(1, "1寸照", "295×413px", "身份证|户口本|结婚证"));
        specs.add(new TextBean(2, "2寸照", "413×579px", "护照|港澳通行证|签证"));
        specs.add(new TextBean(3, "小1寸照", "259×377px", "驾驶证|行驶证|退伍军人证"));
        specs.add(new TextBean(4, "2寸照", "413×531px", "学位证|学历证|教师资格证"));
        return specs;
    }

    /**
     * Builds a fresh list on each call. The last, "other" entry uses id -999 instead of the next
     * positive number, which sets it apart from the five fixed groups.
     */
    public List<TextBean> getAudiences() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "上班族", ""));
        list.add(new TextBean(2, "大众", ""));
        list.add(new TextBean(3, "宝妈", ""));
        list.add(new TextBean(4, "贵妇", ""));
        list.add(new TextBean(5, "学生", ""));
        list.add(new TextBean(-999, "其他群体", ""));
        return list;
    }

    /**
     * Four presets that share one description and differ only in the numeric suffix of their
     * label. getSampleScenes calls this once per scene, so no two scenes share a list.
     */
    public List<TextBean> getCharacterPresets() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "傅思安1", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        list.add(new TextBean(2, "傅思安2", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        list.add(new TextBean(3, "傅思安3", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        list.add(new TextBean(4, "傅思安4", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        return list;
    }

    /**
     * Builds a fresh list of three quality labels, with ids 1 to 3 in ascending resolution order.
     */
    public List<TextBean> getVideoQualities() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "480P"));
        list.add(new TextBean(2, "720P"));
        list.add(new TextBean(3, "1080P"));
        return list;
    }

    /**
     * Always returns a new empty list, so nothing is shared across calls.
     */
    public List<AiDrawInfo2> getDrawInfos() {
        return new ArrayList<>();
    }

    /**
     * The three entries are added only while the list is empty. Later calls return the same list,
     * including any changes callers made to it.
     */
    public List<TextBean> getAudioTools() {
        if (audioTools.isEmpty()) {
            audioTools.add(new TextBean(1, "音频提取", R.mipmap.ic_tools_yptq));
            audioTools.add(new TextBean(2, "格式转换", R.mipmap.ic_tools_spzh));
            audioTools.add(new TextBean(3, "音频加速", R.mipmap.ic_tools_ypjs));
        }
        return audioTools;
    }

    /**
     * Returns a one-element list holding a preview path under the work's image folder. That file
     * is first overwritten with the bundled preview resource.
     */
    public List<String> createPreviewImagePaths(DBWorkInfo workInfo, int coverType) {
        // Replace any existing preview file with the background image from resources
        String str = workInfo.getSaveImagePath() + "/" + "+" + coverType + "+" + ".jpg";
        FileUtil.delFile(str);
        // Since the file was just deleted, the copy runs unless the delete left it in place. In
        // that case the existing file is kept and its path is still returned.
        if (!FileUtil.isExist(str)) {
            FileUtil.copyResourceToPath(BaseApplication.getInstance(), R.mipmap.bg_preview, str);
        }
        List<String> list = new ArrayList<>();
        list.add(str);
        return list;
    }

    /**
     * Builds a fresh list on each call. The boolean is true for the first two sources and false
     * for the two album sources. getCreateSourcesPro repeats this list with an extra entry.
     */
    public List<TextBean> getCreateSources() {
        List<TextBean> sources = new ArrayList<>();
        sources.add(new TextBean("AI绘画", 0, true));
        sources.add(new TextBean("视频素材", 1, true));
        sources.add(new TextBean("相册视频", 2, false));
        sources.add(new TextBean("相册图片", 3, false));
        return sources;
    }

    /**
     * Returns a new empty list on each call.
     */
    public List<TextBean> createEmptyList() {
        return new ArrayList<>();
    }

    /**
     * Posts currentPage and pageSize to endpoint 13058 through postMap. The values are passed on
     * unchecked, and the raw response goes to the caller's RequestCallback.
     */
    public void requestPagedList(Context context, int page, int pageSize,
                                 RequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        ApiClient2.postMap(context, "13058", params, callback);
    }

    /**
     * Maps type codes to hex colors: "1"/"2" give #FF5252, "3" #2571CC, "4"/"5" #5059EA, "6"
     * #45A432 and "7"/"8" #E013FF. Any other value falls to #FF5252. Example: "5" returns #5059EA.
     * type must be non-null because equals is called on it.
     */
    public String getColorForType(String type) {
        if (type.equals("1") || type.equals("2"))
            return "#FF5252";
        if (type.equals("3"))
            return "#2571CC";
        if (type.equals("4") || type.equals("5"))
            return "#5059EA";
        if (type.equals("6"))
            return "#45A432";
        if (type.equals("7") || type.equals("8"))
            return "#E013FF";
        return "#FF5252";
    }

    /**
     * Eleven entries. The first has id -1 and reuses the image of id 1, so only the id
     * distinguishes the two.
     */
    public List<TextBean> getBackgroundOptions() {
        List<TextBean> bgs = new ArrayList<>();
        bgs.add(new TextBean(-1, "", R.mipmap.bg_setting_1));
        bgs.add(new TextBean(1, "", R.mipmap.bg_setting_1));
        bgs.add(new TextBean(2, "", R.mipmap.bg_setting_2));
        bgs.add(new TextBean(3, "", R.mipmap.bg_setting_3));
        bgs.add(new TextBean(4, "", R.mipmap.bg_setting_4));
        bgs.add(new TextBean(5, "", R.mipmap.bg_setting_5));
        bgs.add(new TextBean(6, "", R.mipmap.bg_setting_6));
        bgs.add(new TextBean(7, "", R.mipmap.bg_setting_7));
        bgs.add(new TextBean(8, "", R.mipmap.bg_setting_8));
        bgs.add(new TextBean(9, "", R.mipmap.bg_setting_9));
        bgs.add(new TextBean(10, "", R.mipmap.bg_setting_10));
        return bgs;
    }

    /**
     * Six styles with ids 1 to 6. Their preview images reuse bg_setting_1 to bg_setting_6 in the
     * same order.
     */
    public List<TextBean> getArtStyles() {
        List<TextBean> styles = new ArrayList<>();
        styles.add(new TextBean(1, "毛毡", R.mipmap.bg_setting_1));
        styles.add(new TextBean(2, "粘土", R.mipmap.bg_setting_2));
        styles.add(new TextBean(3, "积木", R.mipmap.bg_setting_3));
        styles.add(new TextBean(4, "美漫", R.mipmap.bg_setting_4));
        styles.add(new TextBean(5, "工笔画", R.mipmap.bg_setting_5));
        styles.add(new TextBean(6, "水彩画", R.mipmap.bg_setting_6));
        return styles;
    }

    /**
     * Delegates to requestPagedList with the same endpoint and parameters.
     */
    public void fetchPage(Context context, int page, int pageSize, RequestCallback callback) {
        requestPagedList(context, page, pageSize, callback);
    }

    /**
     * Same as getCreateSources plus an entry with id 4 placed second. From the third entry on,
     * list position and id therefore no longer line up.
     */
    public List<TextBean> getCreateSourcesPro() {
        List<TextBean> sources = new ArrayList<>();
        sources.add(new TextBean("AI绘画", 0, true));
        sources.add(new TextBean("AI绘画Pro", 4, true));
        sources.add(new TextBean("视频素材", 1, true));
        sources.add(new TextBean("相册视频", 2, false));
        sources.add(new TextBean("相册图片", 3, false));
        return sources;
    }

    /**
     * Builds a fresh list of 120 colors in ten rows of twelve. The first row runs from white to
     * black. The nine rows after it keep one hue order per column and grow paler row by row, so
     * index / 12 gives the row and index % 12 the column.
     */
    public List<TextBean> getColorPalette() {
        List<TextBean> colors = new ArrayList<>();

        colors.add(new TextBean("#ffffff"));
        colors.add(new TextBean("#EBEBEB"));
        colors.add(new TextBean("#D6D6D6"));
        colors.add(new TextBean("#C2C2C2"));
        colors.add(new TextBean("#ADADAD"));
        colors.add(new TextBean("#989898"));
        colors.add(new TextBean("#858585"));
        colors.add(new TextBean("#5C5C5C"));
        colors.add(new TextBean("#474747"));
        colors.add(new TextBean("#3D3D3D"));
        colors.add(new TextBean("#333333"));
        colors.add(new TextBean("#000000"));

        colors.add(new TextBean("#153649"));
        colors.add(new TextBean("#081C4F"));
        colors.add(new TextBean("#160A4A"));
        colors.add(new TextBean("#290837"));
        colors.add(new TextBean("#34091A"));
        colors.add(new TextBean("#541108"));
        colors.add(new TextBean("#532108"));
        colors.add(new TextBean("#52350D"));
        colors.add(new TextBean("#533E0F"));
        colors.add(new TextBean("#646019"));
        colors.add(new TextBean("#505618"));
        colors.add(new TextBean("#2B3D17"));

        colors.add(new TextBean("#1E4B60"));
        colors.add(new TextBean("#122E77"));
        colors.add(new TextBean("#160A4A"));
        colors.add(new TextBean("#3B1351"));
        colors.add(new TextBean("#4D1629"));
        colors.add(new TextBean("#771E0C"));
        colors.add(new TextBean("#6E2E0E"));
        colors.add(new TextBean("#724C1D"));
        colors.add(new TextBean("#725919"));
        colors.add(new TextBean("#8A8529"));
        colors.add(new TextBean("#717626"));
        colors.add(new TextBean("#3E5624"));

        colors.add(new TextBean("#2F6C8B"));
        colors.add(new TextBean("#1941A3"));
        colors.add(new TextBean("#270B72"));
        colors.add(new TextBean("#591D75"));
        colors.add(new TextBean("#6C223D"));
        colors.add(new TextBean("#A62C15"));
        colors.add(new TextBean("#9F431A"));
        colors.add(new TextBean("#A06B25"));
        colors.add(new TextBean("#9E7B27"));
        colors.add(new TextBean("#C0BD3C"));
        colors.add(new TextBean("#9AA338"));
        colors.add(new TextBean("#597A33"));

        colors.add(new TextBean("#3E89B0"));
        colors.add(new TextBean("#2351CB"));
        colors.add(new TextBean("#331B8B"));
        colors.add(new TextBean("#702896"));
        colors.add(new TextBean("#8A2F4E"));
        colors.add(new TextBean("#CF3920"));
        colors.add(new TextBean("#C95A25"));
        colors.add(new TextBean("#C6842E"));
        colors.add(new TextBean("#C99E35"));
        colors.add(new TextBean("#F2EC4E"));
        colors.add(new TextBean("#C2CE46"));
        colors.add(new TextBean("#749A45"));

        colors.add(new TextBean("#489BD1"));
        colors.add(new TextBean("#295FF3"));
        colors.add(new TextBean("#4824AC"));
        colors.add(new TextBean("#8635AF"));
        colors.add(new TextBean("#AC3A5C"));
        colors.add(new TextBean("#EB512F"));
        colors.add(new TextBean("#ED7330"));
        colors.add(new TextBean("#F0AD3C"));
        colors.add(new TextBean("#F4C946"));
        colors.add(new TextBean("#FDFB68"));
        colors.add(new TextBean("#DCEB5E"));
        colors.add(new TextBean("#86BA55"));

        colors.add(new TextBean("#5AC4F4"));
        colors.add(new TextBean("#5084F4"));
        colors.add(new TextBean("#5833E2"));
        colors.add(new TextBean("#AB44E8"));
        colors.add(new TextBean("#D54A7B"));
        colors.add(new TextBean("#EB6A57"));
        colors.add(new TextBean("#EE8D58"));
        colors.add(new TextBean("#F2B857"));
        colors.add(new TextBean("#F5CB5B"));
        colors.add(new TextBean("#FDF77F"));
        colors.add(new TextBean("#E5EC78"));
        colors.add(new TextBean("#A3D16F"));

        colors.add(new TextBean("#78D2F5"));
        colors.add(new TextBean("#7FA3F9"));
        colors.add(new TextBean("#7E4FF3"));
        colors.add(new TextBean("#C35FF3"));
        colors.add(new TextBean("#DE789D"));
        colors.add(new TextBean("#EE9088"));
        colors.add(new TextBean("#F2A885"));
        colors.add(new TextBean("#F8C985"));
        colors.add(new TextBean("#F9DA87"));
        colors.add(new TextBean("#FEFA9F"));
        colors.add(new TextBean("#ECF09C"));
        colors.add(new TextBean("#B6DA90"));

        colors.add(new TextBean("#A3DFF9"));
        colors.add(new TextBean("#ADC4FA"));
        colors.add(new TextBean("#AC8DF4"));
        colors.add(new TextBean("#D593F7"));
        colors.add(new TextBean("#E8A7BF"));
        colors.add(new TextBean("#F4B8B0"));
        colors.add(new TextBean("#F5C7B0"));
        colors.add(new TextBean("#F8DBAF"));
        colors.add(new TextBean("#F8E3AE"));
        colors.add(new TextBean("#FEFCC1"));
        colors.add(new TextBean("#F1F4BD"));
        colors.add(new TextBean("#D2E8BA"));

        colors.add(new TextBean("#D2EDFE"));
        colors.add(new TextBean("#D5E0FC"));
        colors.add(new TextBean("#D5C7FA"));
        colors.add(new TextBean("#EBCBFC"));
        colors.add(new TextBean("#F3D5DF"));
        colors.add(new TextBean("#F9DCD8"));
        colors.add(new TextBean("#FAE4D7"));
        colors.add(new TextBean("#FBECD5"));
        colors.add(new TextBean("#FCF2D7"));
        colors.add(new TextBean("#FCFDDE"));
        colors.add(new TextBean("#F5F8DB"));
        colors.add(new TextBean("#DFEDD6"));

        return colors;
    }

    /**
     * Eleven sizes whose ids skip 10. The last argument is a size key that several entries share:
     * ids 1 and 8 use ONE_INCH, 5 and 7 use LARGE_ONE_INCH, and 9 and 11 use SOCIAL_SECURITY. A
     * lookup by key therefore does not identify a single entry.
     */
    public List<SizeItem> getSizeItems() {
        List<SizeItem> datas = new ArrayList<>();
        // 一寸照片
        datas.add(new SizeItem(1, "一寸", "像素尺寸:295x413", "ONE_INCH"));
        // 二寸照片
        datas.add(new SizeItem(2, "二寸", "像素尺寸:413x579", "TWO_INCH"));
        // 小一寸照片
        datas.add(new SizeItem(3, "小一寸", "像素尺寸:260x378", "SMALL_ONE_INCH"));
        // 小二寸照片
        datas.add(new SizeItem(4, "小二寸", "像素尺寸:413x531", "SMALL_TWO_INCH"));
        // 大一寸照片
        datas.add(new SizeItem(5, "大一寸", "像素尺寸:390x567", "LARGE_ONE_INCH"));
        // 大二寸照片
        datas.add(new SizeItem(6, "大二寸", "像素尺寸:413x626", "LARGE_TWO_INCH"));
        // 普通话水平测试照片
        datas.add(new SizeItem(7, "普通话水平测试", "像素尺寸:390x567", "LARGE_ONE_INCH"));
        // 简历照片(1寸)
        datas.add(new SizeItem(8, "简历照片(一寸)", "像素尺寸:295x413", "ONE_INCH"));
        // 社保证(无回执)
        datas.add(new SizeItem(9, "社保证(无回执)", "像素尺寸:358x441", "SOCIAL_SECURITY"));
        // 身份证(无回执)
        datas.add(new SizeItem(11, "身份证(无回执)", "像素尺寸:358x441", "SOCIAL_SECURITY"));
        // 大学报名电子照片
        datas.add(new SizeItem(12, "大学报名电子照", "像素尺寸:295x413", "UNIVERSITY"));
        return datas;
    }

    /**
     * Adds three fixed comments once, while the list is empty. Only the third passes true as its
     * last argument.
     */
    public List<Comment> getComments() {
        if (comments.isEmpty()) {
            comments.add(new Comment(3, 1194728L, "https://files.example" +
                    "/file/tuiwen/resource/avatar/image.png", "这软件太牛了，完全超出我的想象！", 5.0f, false));
            comments.add(new Comment(4, 1238945L, "https://files.example" +
                    "/file/tuiwen/resource/avatar/image.png", "必须安利一下这个小程序，写文案从来没这么轻松过，脑洞大开", 5.0f, false));
            comments.add(new Comment(5, 1123580L, "https://files.example" +
                    "/file/tuiwen/resource/avatar/image.png", "生成速度超快，几乎是秒出结果，完全不耽误事。", 5.0f, true));
        }
        return comments;
    }

    /**
     * Builds a fresh list of four container formats with ids 1 to 4.
     */
    public List<TextBean> getVideoFormats() {
        List<TextBean> formats = new ArrayList<>();
        formats.add(new TextBean(1, "MP4"));
        formats.add(new TextBean(2, "AVI"));
        formats.add(new TextBean(3, "FLV"));
        formats.add(new TextBean(4, "MOV"));
        return formats;
    }

    /**
     * Builds a fresh list of four sources. Only the fourth is marked selected and given an empty
     * nested TextBean.
     */
    public List<TextBean> getMaterialSources() {
        List<TextBean> sources = new ArrayList<>();
        sources.add(new TextBean(1, "使用相册图片", "选择相册中图片，支持多选", R.mipmap.icon_album_photo));
        sources.add(new TextBean(2, "使用相册视频", "选择相册中视频，仅单选", R.mipmap.icon_album_video));
        sources.add(new TextBean(3, "使用素材库视频", "选择素材库中视频，仅单选", R.mipmap.icon_floder2));
        TextBean aiItem = new TextBean(4, "智能绘制素材", "系统自动根据文案生成画面", R.mipmap.icon_ai_camera2);
        aiItem.selected = true;
        aiItem.mTextBean = new TextBean();
        sources.add(aiItem);
        return sources;
    }

    /**
     * A null or empty filterType returns the repository's list itself, not a copy. Otherwise a new
     * list keeps the materials whose type equals filterType exactly, matching case. Example:
     * "video" keeps only entries typed "video".
     */
    public List<DBMaterialBean> filterMaterialsByType(String filterType) {
        List<DBMaterialBean> allMaterials = getDBMaterials();
        if (StringUtil.isEmpty(filterType))
            return allMaterials;

        List<DBMaterialBean> filtered = new ArrayList<>();
        for (DBMaterialBean material : allMaterials) {
            if (material.getType().equals(filterType)) {
                filtered.add(material);
            }
        }
        return filtered;
    }

    /**
     * Posts cat_id as JSON to endpoint 1187 and passes the data list of the parsed
     * BaseNetListBean2 to the callback. The callback is invoked only from onSuccess, so it is
     * never called on a failure.
     */
    public void requestVideoTextExamples(String typeIds,
                                         ResultCallback<List<VideoTextExampleBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cat_id", typeIds);
        ApiClient2.postJson(BaseApplication.getInstance(), "1187", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        BaseNetListBean2<VideoTextExampleBean> responseBean =
                                GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<BaseNetListBean2<VideoTextExampleBean>>() {
                                        }.getType());
                        if (callback != null) {
                            callback.onSuccess(responseBean.getData());
                        }
                    }
                });
    }

    /**
     * Requests the twToImgStyle content from endpoint 1197 and stores the parsed data in
     * copyWritingStyle on every success, even without a callback. It then reports the stored
     * value. The callback runs only on success.
     */
    public void requestCopyWritingStyle(
            ResultCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", "twToImgStyle");
        ApiClient2.postJson(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        BaseNetBean<AICopyWritingStyleScaleExample> responseBean =
                                GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                                        }.getType());
                        DataManager.this.copyWritingStyle = responseBean.getData();
                        if (callback != null) {
                            callback.onSuccess(DataManager.this.copyWritingStyle);
                        }
                    }
                });
    }

    /**
     * Builds a fresh list with the three non-drawing sources of getCreateSources, keeping the same
     * ids and flags.
     */
    public List<TextBean> getStyleTypeOptions() {
        List<TextBean> options = new ArrayList<>();
        options.add(new TextBean("视频素材", 1, true));
        options.add(new TextBean("相册视频", 2, false));
        options.add(new TextBean("相册图片", 3, false));
        return options;
    }

    /**
     * Makes the same request as requestCopyWritingStyle. The result only goes to the callback, and
     * copyWritingStyle is left untouched.
     */
    public void queryCopyWritingStyle(
            ResultCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", "twToImgStyle");
        ApiClient2.postJson(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        BaseNetBean<AICopyWritingStyleScaleExample> responseBean =
                                GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                                }.getType());

                        if (callback != null) {
                            callback.onSuccess(responseBean.getData());
                        }
                    }
                });

    }

    /**
     * Empties videoSetData in place, so lists handed out earlier by resetVideoSetData become empty
     * too.
     */
    public void clearVideoSetData() {
        videoSetData.clear();
    }

    /**
     * Maps the codes "1" to "8" to template names. Any other value returns the same name as "6";
     * example: "9" yields 混剪推文. type must be non-null.
     */
    public String getTemplateTypeName(String type) {
        if (type.equals("1"))
            return "图文成片";
        if (type.equals("2"))
            return "小说推文";
        if (type.equals("3"))
            return "表情包推文";
        if (type.equals("4"))
            return "聊天推文";
        if (type.equals("5"))
            return "滚动推文";
        if (type.equals("6"))
            return "混剪推文";
        if (type.equals("7"))
            return "营销推文";
        if (type.equals("8"))
            return "好物混剪";
        return "混剪推文";
    }

    /**
     * Posts sampleid to endpoint 1224, logs the raw body, and parses the whole body as
     * GoodMixedeSampleInfoRsp instead of unwrapping a data field. The callback runs only on
     * success.
     */
    public void requestGoodSampleInfo(int id,
                                      ResultCallback<GoodMixedeSampleInfoRsp> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sampleid", id);

        ApiClient2.postJson(BaseApplication.getInstance(), "1224", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        LogUtils.d("TAG", "onSuccess: " + responseBody);
                        GoodMixedeSampleInfoRsp rsp =
                                GsonUtils.buildGson().fromJson(responseBody,
                                GoodMixedeSampleInfoRsp.class);

                        if (callback != null) {
                            callback.onSuccess(rsp);
                        }
                    }
                });
    }

    /**
     * Delegates to the MaterialRepository singleton; nothing is cached here.
     */
    public List<MaterialTypeBean> getMaterialTypes() {
        return MaterialRepository.getInstance().getMaterialTypes();
    }

    /**
     * Adds two entries once, with ids 5 and 1 in that order, so list position does not follow the
     * id.
     */
    public List<TextBean> getModelStyles() {
        if (modelStyles.isEmpty()) {
            modelStyles.add(new TextBean(5, "真实自然", "保持面部特征，画面自然", R.mipmap.icon_model_aa));
            modelStyles.add(new TextBean(1, "创意艺术", "创意风格，艺术化处理", R.mipmap.icon_model_bb));
        }
        return modelStyles;
    }

    /**
     * Rebuilt whenever null or empty. Each entry stores the ratio as width over height plus a
     * pixel size; example: 9:16 gives 9f/16f = 0.5625, which matches 720/1280. Ids run 1, 4, 2, 3,
     * 5 in list order, so index and id differ.
     */
    public List<TextBean> getVideoRatios() {
        if (videoRatios == null || videoRatios.isEmpty()) {
            videoRatios = new ArrayList<>();
            videoRatios.add(new TextBean(1, "9:16", R.mipmap.ic_video_ratio00, 9f / 16f,
                    "720x1280"));
            videoRatios.add(new TextBean(4, "16:9", R.mipmap.ic_video_ratio01, 16f / 9f,
                    "1280x720"));
            videoRatios.add(new TextBean(2, "1:1", R.mipmap.ic_video_ratio02, 1f, "720x720"));
            videoRatios.add(new TextBean(3, "3:4", R.mipmap.ic_video_ratio03, 3f / 4f,
                    "768x1024"));
            videoRatios.add(new TextBean(5, "4:3", R.mipmap.ic_video_ratio04, 4f / 3f,
                    "1024x768"));
        }
        return videoRatios;
    }

    /**
     * Works like getColorForType but with its own colors, and "8" is not matched here. Examples:
     * "7" gives #F47AFF, while "8" and any unknown code fall to #FF7234. type must be non-null.
     */
    public String getStyleColor(String type) {
        if (type.equals("1") || type.equals("2"))
            return "#FF7234";
        if (type.equals("3"))
            return "#2D8ECC";
        if (type.equals("4") || type.equals("5"))
            return "#9AAFFE";
        if (type.equals("6"))
            return "#50C050";
        if (type.equals("7"))
            return "#F47AFF";
        return "#FF7234";
    }

    /**
     * Same contents as getVideoRatios, kept in a separate list. findRatioByResolution searches
     * this one, so edits made to the other list are not seen there.
     */
    public List<TextBean> getRatioList() {
        if (ratios == null || ratios.isEmpty()) {
            ratios = new ArrayList<>();
            ratios.add(new TextBean(1, "9:16", R.mipmap.ic_video_ratio00, 9f / 16f, "720x1280"));
            ratios.add(new TextBean(4, "16:9", R.mipmap.ic_video_ratio01, 16f / 9f, "1280x720"));
            ratios.add(new TextBean(2, "1:1", R.mipmap.ic_video_ratio02, 1f, "720x720"));
            ratios.add(new TextBean(3, "3:4", R.mipmap.ic_video_ratio03, 3f / 4f, "768x1024"));
            ratios.add(new TextBean(5, "4:3", R.mipmap.ic_video_ratio04, 4f / 3f, "1024x768"));
        }
        return ratios;
    }

    /**
     * Empties the live list that getSzrDataItems hands out.
     */
    public void clearSzrDataItems() {
        szrDataItems.clear();
    }

    /**
     * Posts appid, curr_version "3" and type_id to endpoint 1210. A HomeDataLoader built with this
     * manager and the callback handles the response, so this method neither parses nor caches
     * anything.
     */
    public void requestHomeExamples(String typeId,
                                    ResultCallback<List<HomeExampleResult>> callback) {
        // Create a map for request parameters
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("curr_version", "3");
        params.put("type_id", typeId);
        ApiClient2.postJson(BaseApplication.getInstance(), "1210", GsonUtils.beanToJson(params),
                new HomeDataLoader(this, callback));
    }

    /**
     * Sends an empty map to endpoint 1088 through requestWithEmptyMap. The callback gets the whole
     * parsed BaseNetBean rather than just its data, so any code check is left to the caller.
     */
    public void requestCreativeAvatarStyles(Context context,
                                            ResultCallback<BaseNetBean<List<CreativeAvatarStyleBean>>> callback) {
        ApiClient2.requestWithEmptyMap(context, "1088", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String responseBody) {
                BaseNetBean<List<CreativeAvatarStyleBean>> responseBean =
                        GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<BaseNetBean<List<CreativeAvatarStyleBean>>>() {
                                }.getType());
                if (callback != null) {
                    callback.onSuccess(responseBean);
                }
            }
        });
    }

    /**
     * Reads py_wenben_example.json through FileUtil and parses it as a list, only while pyExamples
     * is empty. If the file holds an empty array, the list stays empty and the file is read again
     * on the next call.
     */
    public List<PyExampleBean> getPyExamples() {
        if (pyExamples.isEmpty()) {
            String jsonPy = FileUtil.readJson(BaseApplication.getInstance(),
                    "py_wenben_example.json");
            List<PyExampleBean> list = GsonUtils.buildGson().fromJson(jsonPy,
                    new TypeToken<List<PyExampleBean>>() {
                    }.getType());
            pyExamples.addAll(list);
        }
        return pyExamples;
    }

    /**
     * Answers at once from idCardCategories when it has entries. Otherwise it posts appid to
     * endpoint 1233 and fills that list from the response.
     */
    public void requestIdCardCategories(
            ResultCallback<List<IDCardReplacementBean.Category>> callback) {
        if (idCardCategories.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            ApiClient2.postJson(BaseApplication.getInstance(), "1233", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            // Logs the raw body before it is parsed.
                            AppLogger.logResponse(responseBody);
                            IDCardReplacementBean categories =
                                    GsonUtils.buildGson().fromJson(responseBody,
                                            IDCardReplacementBean.class);
                            // When the callback is null or the parse yields null, nothing is
                            // cached or reported. A null data field keeps the old, empty list, and
                            // the callback receives that list rather than null.
                            if (categories != null && callback != null) {
                                if (categories.getData() != null)
                                    DataManager.this.idCardCategories = categories.getData();
                                callback.onSuccess(idCardCategories);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onSuccess(idCardCategories);
            }
        }
    }

    /**
     * Answers from backdropCache when the key has a non-null entry. Otherwise it requests page 1
     * for that type from endpoint 13007, with pageSize 999 so one page covers up to 999 items.
     */
    public void requestVideoBackdrops(Context context, String cacheKey,
                                      ResultCallback<BaseDataResultBean<VideoBackdropBean>> callback) {

        if (backdropCache.get(cacheKey) != null) {
            if (callback != null) {
                callback.onSuccess(backdropCache.get(cacheKey));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("type", cacheKey);
        params.put("pageSize", 999);
        ApiClient2.requestMap(context, "13007", params, new RequestCallback() {
            @Override
            public void onFailed(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            @Override
            public void onSuccess(String responseBody) {
                BaseNetListBean<VideoBackdropBean> response =
                        GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<BaseNetListBean<VideoBackdropBean>>() {
                                }.getType());
                if (callback != null) {
                    // Only a parsed response with code 0 counts as success. Any other code, or a
                    // null parse, reports onError with an empty message and caches nothing.
                    if (response != null && response.getCode() == 0) {

                        // backdropResult keeps the latest successful data across all keys, and the
                        // same object is cached under this key. A null data field is stored but
                        // treated as missing on the next lookup.
                        backdropResult = response.getData();
                        backdropCache.put(cacheKey, backdropResult);
                        callback.onSuccess(backdropResult);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Clears videoSetData and returns the same instance, so the caller can refill it in place.
     */
    public Collection<SzrVideoSetData> resetVideoSetData() {
        videoSetData.clear();
        return videoSetData;
    }

    /**
     * Behaves like clearPendingTexts: both clear and return the one pendingTexts list.
     */
    public List<TextBean> resetPendingTexts() {
        pendingTexts.clear();
        return pendingTexts;
    }

    /**
     * Builds a fresh list of five fixed story paragraphs with ids 1 to 5 and an empty third field.
     */
    public List<TextBean> getStoryTexts() {
        List<TextBean> texts = new ArrayList<>();
        texts.add(new TextBean(1, "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。", ""));
        texts.add(new TextBean(2, "我心存侥幸，以为自己总能感动他，却没料到，他的变心比真心来得更快。公开、明目张胆的偏心……我没能拥有的一切，都被傅思安给了那个女孩，他甚至允许，那个女孩在所有人面前欺辱我。但他不知道，攻略失败的我，就快死了。", ""));
        texts.add(new TextBean(3, "傅思安像往常一样没有回来，我躺在床上，睁着眼，看着黑漆漆的夜像雾一样笼罩着这座华丽但空荡的别墅。五年了，我还是没能让他爱上我。", ""));
        texts.add(new TextBean(4, "一股剧烈的疼痛笼罩了我，我捂住嘴角，腥甜的液体从我的手指缝里渗了出来。", ""));
        texts.add(new TextBean(5, "我没有多余的时间了，如果这个月我还不能攻略下傅思安，我就会被系统制裁，得胃癌死去。然而，手机那边迟迟不回的消息，许久没有动过的枕头，所有的所有都在提醒我，我好像注定要失败了。", ""));
        return texts;
    }

    /**
     * Answers from photoSingingCache for belonType when the stored entry is non-null. Otherwise it
     * posts belongtype and apiversion "1" to endpoint 1239.
     */
    public void requestPhotoSinging(Context context, String belonType,
                                    ResultCallback<PhotoSingingDataRsp> callback) {

        if (photoSingingCache.get(belonType) == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("belongtype", belonType);
            params.put("apiversion", "1");
            ApiClient2.postJson(context, "1239", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            // Parsed with GsonUtils.jsonToBean. The result is cached only when a
                            // callback exists, and a null result stored here still counts as
                            // absent on the next call.
                            PhotoSingingDataRsp rsp =
                                    GsonUtils.jsonToBean(responseBody, PhotoSingingDataRsp.class);
                            if (callback != null) {
                                photoSingingCache.put(belonType, rsp);
                                callback.onSuccess(rsp);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onSuccess(photoSingingCache.get(belonType));
            }
        }
    }

    /**
     * Same five ratios as getRatioList, but with sequential ids 1 to 5 and other icons, so 16:9 is
     * id 2 here and id 4 there. Ids must not be carried from one list to the other.
     */
    public List<TextBean> getRatioOptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "9:16", R.mipmap.icon_ratio_item_a, 9f / 16f, "720x1280"));
        list.add(new TextBean(2, "16:9", R.mipmap.icon_ratio_item_b, 16f / 9f, "1280x720"));
        list.add(new TextBean(3, "1:1", R.mipmap.icon_ratio_item_c, 1f, "720x720"));
        list.add(new TextBean(4, "3:4", R.mipmap.icon_ratio_item_e, 3f / 4f, "768x1024"));
        list.add(new TextBean(5, "4:3", R.mipmap.icon_ratio_item_d, 4f / 3f, "1024x768"));
        return list;
    }

    /**
     * Answers from portraitCards when it is non-empty. Otherwise it posts appid to endpoint 1203.
     */
    public void requestPortraitCards(ResultCallback<List<PortraitAndIDCardsResult>> callback) {
        if (portraitCards.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            ApiClient2.postJson(BaseApplication.getInstance(), "1203", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            BaseNetBean<List<PortraitAndIDCardsResult>> response =
                                    GsonUtils.buildGson().fromJson(responseBody,
                                            new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {
                                            }.getType());
                            if (response != null && callback != null) {
                                if (response.getData() != null)
                                    DataManager.this.portraitCards = response.getData();
                                // Unlike requestPortraitTemplates, this passes response.getData()
                                // straight through. The callback can therefore receive null when
                                // the data field is missing, even though the cache keeps its old
                                // value.
                                callback.onSuccess(response.getData());
                            }
                        }
                            });
        } else {
            if (callback != null) {
                callback.onSuccess(portraitCards);
            }
        }
    }

    /**
     * Seven moods. The last, custom entry uses id -999, the same marker getAudiences uses.
     */
    public List<TextBean> getMoods() {
        List<TextBean> moods = new ArrayList<>();

        moods.add(new TextBean(1, "幽默"));
        moods.add(new TextBean(2, "惊悚"));
        moods.add(new TextBean(3, "写实"));
        moods.add(new TextBean(4, "离奇"));
        moods.add(new TextBean(5, "激情"));
        moods.add(new TextBean(6, "平实"));
        moods.add(new TextBean(-999, "自定义"));

        return moods;
    }

    /**
     * Returns the live list, not a copy; clearSzrDataItems empties this same instance.
     */
    public List<SzrDataItem> getSzrDataItems() {
        return szrDataItems;
    }

    /**
     * The second field pairs each duration with a character count at about 300 characters per
     * minute: 1 minute gives 300, 2 minutes 600, and 3 or more minutes 900 or more.
     */
    public List<TextBean> getDurationOptions() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(1, "不限", "不限"));
        list.add(new TextBean(2, "1分钟左右", "300字左右"));
        list.add(new TextBean(3, "2分钟左右", "600字左右"));
        list.add(new TextBean(4, "3分钟以上", "900字以上"));

        return list;
    }

    /**
     * GrayControl is consulted only while the list is empty, so entry id 2 is appended last only
     * if the chat item is visible at that first fill. Later changes to that setting do not change
     * the cached list.
     */
    public List<TextBean> getShareTypes() {
        if (shareTypes.isEmpty()) {
            shareTypes.add(new TextBean(1, "表情包推文", R.mipmap.ic_tools_bqbtw));
            shareTypes.add(new TextBean(3, "滚动推文", R.mipmap.ic_tools_gdtw));
            shareTypes.add(new TextBean(4, "情感推文", R.mipmap.icon_qgtw));
            if (!GrayControl.getInstance().isChatTweetHidden()) {
                shareTypes.add(new TextBean(2, "聊天推文", R.mipmap.ic_tools_lttw));
            }
        }
        return shareTypes;
    }

    /**
     * Three options with ids 1, 3 and 4. Id 2 is absent, so ids cannot serve as indexes.
     */
    public List<TextBean> getTypesettingOptions() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(1, "颜色"));
        list.add(new TextBean(3, "排列"));
        list.add(new TextBean(4, "边距"));

        return list;
    }

    /**
     * Reads vfxTypes into a local once. While it is null, the method posts content videoVfxTypePro
     * to endpoint 1197; otherwise it answers with the cached value.
     */
    public void requestVfxTypes(ResultCallback<VideoVfxTypeBeans> callback) {
        VideoVfxTypeBeans cached = this.vfxTypes;
        if (cached == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("content", "videoVfxTypePro");
            ApiClient2.postJson(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            BaseNetBean<VideoVfxTypeBeans> responseBean =
                                    GsonUtils.buildGson().fromJson(responseBody,
                                            new TypeToken<BaseNetBean<VideoVfxTypeBeans>>() {
                                            }.getType());
                            // Stored even when the callback is null or the data is null. A stored
                            // null makes the next call request again.
                            DataManager.this.vfxTypes = responseBean.getData();
                            if (callback != null) {
                                callback.onSuccess(DataManager.this.vfxTypes);
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onSuccess(cached);
        }
    }

    /**
     * Adds two tools once and returns the same list afterwards.
     */
    public List<TextBean> getAiTools() {
        if (aiToolItems.isEmpty()) {
            aiToolItems.add(new TextBean(1, "AI对话", R.mipmap.ic_tools_ai_dialogue));
            aiToolItems.add(new TextBean(2, "推文教程", R.mipmap.ic_tools_twjc));
        }
        return aiToolItems;
    }

    /**
     * Five sample scenes, each with its own fresh preset list. Entries 2 to 4 extend one line of
     * text step by step and add keywords to match.
     */
    public List<TextBean> getSampleScenes() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "画面", "台词", "提示词", getCharacterPresets()));
        list.add(new TextBean(2, "画面", "我用五年的时间", "傅思安", getCharacterPresets()));
        list.add(new TextBean(3, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子", "傅思安，婚姻问题",
                getCharacterPresets()));
        list.add(new TextBean(4, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。",
                "傅思安，婚姻问题，情感纠葛", getCharacterPresets()));
        list.add(new TextBean(5, "画面", "台词", "提示词", getCharacterPresets()));

        return list;
    }

    /**
     * Adds four text-to-image examples once. Each holds a title, a prompt, a code string ("1" or
     * "4") and an aspect ratio label.
     */
    public List<SzrAiCreateWenbenExampleItem> getTextCreateExamples() {
        if (aiTextExamples.isEmpty()) {
            aiTextExamples.add(new SzrAiCreateWenbenExampleItem("虚拟主播", "超写实虚拟主播，28 岁亚洲女性，中长发微卷，自然裸妆，身着白色高领毛衣，背景为简约灰色渐变，眼神温柔专注，适合虚拟主播场景。", "1", "3:4"));
            aiTextExamples.add(new SzrAiCreateWenbenExampleItem("商务数字人", "商务数字人，30 岁男性，短发西装，蓝色瞳孔，面部光影均匀，背景为纯色渐变，适合企业官网虚拟助手。", "1", "9:16"));
            aiTextExamples.add(new SzrAiCreateWenbenExampleItem("新闻主播", "30 岁女性数字人，黑色中长发，淡妆，深蓝色职业套装，白色衬衫，站在虚拟新闻演播厅背景前，表情庄重自然，眼神平视前方，手势轻微辅助表达，光线均匀柔和。", "1", "1:1"));
            aiTextExamples.add(new SzrAiCreateWenbenExampleItem("历史人物", "李白着白衣，持酒壶，立江边，人物面部五官要清晰可见，背景有孤帆", "4", "9:16"));
        }
        return aiTextExamples;
    }

    /**
     * Same ratios and ids as getRatioList, with crop icons instead. Rebuilt whenever null or
     * empty.
     */
    public List<TextBean> getCropRatios() {
        if (cropRatios == null || cropRatios.isEmpty()) {
            cropRatios = new ArrayList<>();
            cropRatios.add(new TextBean(1, "9:16", R.mipmap.icon_crop_9_16, 9f / 16f,
                    "720x1280"));
            cropRatios.add(new TextBean(4, "16:9", R.mipmap.icon_crop_16_9, 16f / 9f, "1280x720"));
            cropRatios.add(new TextBean(2, "1:1", R.mipmap.icon_crop_1_1, 1f, "720x720"));
            cropRatios.add(new TextBean(3, "3:4", R.mipmap.icon_crop_3_4, 3f / 4f, "768x1024"));
            cropRatios.add(new TextBean(5, "4:3", R.mipmap.icon_crop_4_3, 4f / 3f, "1024x768"));
        }
        return cropRatios;
    }

    /**
     * Adds four tools once; their ids run 3, 5, 2, 6 in list order.
     */
    public List<TextBean> getArticleTools() {
        if (tempList.isEmpty()) {
            tempList.add(new TextBean(3, "文章提取", R.mipmap.ic_hot_tools_03));
            tempList.add(new TextBean(5, "文案提取", R.mipmap.ic_tools_watq));
            tempList.add(new TextBean(2, "AI伪原创", R.mipmap.ic_tools_wyc));
            tempList.add(new TextBean(6, "文章分段", R.mipmap.ic_tools_wznrfd));
        }
        return tempList;
    }

    /**
     * Answers from homeExamples when it is non-empty. Otherwise it posts type v2 and cat_id 8 to
     * endpoint 1184 and leaves the response to a HomeDataReloader that receives this manager and
     * the callback.
     */
    @Deprecated
    public void requestHomeExamplesV2(ResultCallback<List<HomeExampleResult>> callback) {
        // Check if data is cached, if not, make a network request
        if (homeExamples.isEmpty()) {
            // Create a map for request parameters
            Map<String, Object> params = new HashMap<>();
            params.put("type", "v2");
            params.put("cat_id", "8");
            ApiClient2.postJson(BaseApplication.getInstance(), "1184", GsonUtils.beanToJson(params),
                    new HomeDataReloader(this, callback));
        } else {
            if (callback != null) {
                callback.onSuccess(homeExamples);
            }
        }
    }

    /**
     * Adds six image tools once. Their ids run 21, 22, 11, 12, 13, 1 in list order, so position
     * does not follow id.
     */
    public List<TextBean> getImageTools() {
        if (menuItems.isEmpty()) {
            menuItems.add(new TextBean(21, "图片橡皮擦", R.mipmap.icon_tools_clear));
            menuItems.add(new TextBean(22, "AI抠图", R.mipmap.icon_tools_ai_cuout));
            menuItems.add(new TextBean(11, "照片换底色", R.mipmap.icon_tools_pic_base_color));
            menuItems.add(new TextBean(12, "图片清晰化", R.mipmap.icon_tools_becomes_clearer));
            menuItems.add(new TextBean(13, "照片换装", R.mipmap.icon_tools_replacement));
            menuItems.add(new TextBean(1, "封面生成", R.mipmap.ic_tools_slfm));
        }
        return menuItems;
    }

    /**
     * Answers from portraitTemplates when it is non-empty. Otherwise it posts appid to endpoint
     * 1202.
     */
    public void requestPortraitTemplates(ResultCallback<List<PortraitAndIDCardsResult>> callback) {
        if (portraitTemplates.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            ApiClient2.postJson(BaseApplication.getInstance(), "1202", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            BaseNetBean<List<PortraitAndIDCardsResult>> portraitResult =
                                    GsonUtils.buildGson().fromJson(responseBody,
                                            new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {
                                            }.getType());
                            if (portraitResult != null && callback != null) {
                                if (portraitResult.getData() != null)
                                    DataManager.this.portraitTemplates = portraitResult.getData();
                                // The callback always receives the field. A response with null
                                // data therefore yields the previous, possibly empty, list rather
                                // than null.
                                callback.onSuccess(portraitTemplates);
                            }
                        }
                            });
        } else {
            if (callback != null) {
                callback.onSuccess(portraitTemplates);
            }
        }
    }

    /**
     * Finds the getRatioList entry whose resolution string equals the argument, falling back to
     * the first entry (9:16). Examples: "1280x720" returns the 16:9 entry with id 4, while null,
     * "" or "800x600" return the 9:16 entry.
     */
    public TextBean findRatioByResolution(String resolution) {
		if (StringUtil.isEmpty(resolution)) {
			return getInstance().getRatioList().get(0);
		}
		List<TextBean> ratios = getInstance().getRatioList();
		for (TextBean ratio : ratios) {
			// The argument is the receiver of equals, so a match needs the exact string, including
			// case and the lowercase x.
			if (resolution.equals(ratio.resolution)) {
				return ratio;
			}
		}
		return ratios.get(0);
    }

    /**
     * Clears pendingTexts and returns that same instance, as resetPendingTexts does.
     */
    public List<TextBean> clearPendingTexts() {
        pendingTexts.clear();
        return pendingTexts;
    }

    /**
     * Builds a fresh list of only three ratios, 9:16, 1:1 and 3:4, with ids 1 to 3.
     */
    public List<TextBean> getRadioRatios() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
        list.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
        list.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3f / 4f, "768x1024"));
        return list;
    }

    /**
     * Builds a fresh list of six script types with ids 1 to 6, each with its own icon.
     */
    public List<TextBean> getScriptTypes() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "影视解说", R.mipmap.icon_ai_script1));
        list.add(new TextBean(2, "情感语录", R.mipmap.icon_ai_script2));
        list.add(new TextBean(3, "励志鸡汤", R.mipmap.icon_ai_script3));
        list.add(new TextBean(4, "带货文案", R.mipmap.icon_ai_script4));
        list.add(new TextBean(5, "讲解文案", R.mipmap.icon_ai_script5));
        list.add(new TextBean(6, "恋爱指导", R.mipmap.icon_ai_script6));
        return list;
    }

    /**
     * Answers from makeMoneyStrategies when it is non-empty. Otherwise it posts appid to endpoint
     * 1206.
     */
    public void requestMakeMoneyStrategies(
            ResultCallback<List<MakeMoneyStrategyBean>> callback) {
        if (makeMoneyStrategies.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            ApiClient2.postJson(BaseApplication.getInstance(), "1206", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            BaseNetBean<List<MakeMoneyStrategyBean>> strategies =
                                    GsonUtils.buildGson().fromJson(responseBody,
                                            new TypeToken<BaseNetBean<List<MakeMoneyStrategyBean>>>() {
                                            }.getType());
                            if (strategies != null && callback != null) {
                                if (strategies.getData() != null)
                                    DataManager.this.makeMoneyStrategies = strategies.getData();
                                // As in requestPortraitCards, the callback gets the response data
                                // directly and may receive null, while the cache keeps its old
                                // value.
                                callback.onSuccess(strategies.getData());
                            }
                        }
                            });
        } else {
            if (callback != null) {
                callback.onSuccess(makeMoneyStrategies);
            }
        }
    }

    /**
     * General form of the 1197 request, where the content value chooses what the server returns.
     * The body is always parsed as AICopyWritingStyleScaleExample, so only contents of that shape
     * fit. Nothing is cached, and the callback runs only on success.
     */
    public void requestCopyWritingByContent(String content,
                                            ResultCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        ApiClient2.postJson(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        BaseNetBean<AICopyWritingStyleScaleExample> responseBean =
                                GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                                }.getType());
                        if (callback != null) {
                            callback.onSuccess(responseBean.getData());
                        }
                    }
                });
    }

    /**
     * Clears and refills subtitleAnimations on every call and returns that same list. A list
     * obtained earlier is therefore reset to these four entries, ids 0 to 3 with none selected,
     * whenever this runs.
     */
    public List<SubTitlesAnimation> getSubtitleAnimations() {
        subtitleAnimations.clear();
        subtitleAnimations.add(new SubTitlesAnimation(0, false, "无",
                "https://media.example/wxapp/aixz/newxze/roll0.png"));
        subtitleAnimations.add(new SubTitlesAnimation(1, false, "上下滚动Ⅰ"
                , "https://media.example/wxapp/aixz/newxze/roll1.gif"));
        subtitleAnimations.add(new SubTitlesAnimation(2, false, "上下滚动Ⅱ"
                , "https://media.example/wxapp/aixz/newxze/roll2.gif"));
        subtitleAnimations.add(new SubTitlesAnimation(3, false, "波浪弹动Ⅰ"
                , "https://media.example/wxapp/aixz/newxze/roll3.gif"));

        return subtitleAnimations;
    }

    /**
     * Answers from paintingStyleCache for prompt when the entry is non-null. Otherwise it posts
     * appid and the prompt as content to endpoint 1197 and parses a list of PaintingStyleBean.
     */
    public void requestPaintingStyles(String prompt,
                                      ResultCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyleCache.get(prompt) != null) {
            if (callback != null) {
                callback.onSuccess(paintingStyleCache.get(prompt));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("content", prompt);
        ApiClient2.postJson(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        BaseNetBean<List<PaintingStyleBean>> result =
                                GsonUtils.buildGson().fromJson(responseBody,
                                        new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                                        }.getType());
                        if (callback != null) {
                            // Cached only when a callback exists. A null list is stored but still
                            // counts as a miss next time.
                            paintingStyleCache.put(prompt, result.getData());
                            callback.onSuccess(result.getData());
                        }
                    }
                            });
    }

    /**
     * Rebuilt whenever null or empty. The float is width divided by height: 3:4 gives 0.75 and
     * 9:16 gives 0.5625. The free entry also uses 1.0, so its ratio alone does not set it apart
     * from 1:1.
     */
    public List<Resolution2> getResolutions() {
        if (resolutions == null || resolutions.isEmpty()) {
            resolutions = new ArrayList<>();
            resolutions.add(new Resolution2("自由", "https://images.example" +
                    "/wx/tuiwen/res/shared/knei1oqsh81b1" +
                    ".png",
                    1.0f));
            resolutions.add(new Resolution2("1:1", "https://images.example" +
                    "/wx/tuiwen/res/shared/knei1oqsh81b1" +
                    ".png", 1.0f));
            resolutions.add(new Resolution2("3:4", "https://images.example" +
                    "/wx/tuiwen/res/shared/at8wp8t79l3b4" +
                    ".png", 0.75f));
            resolutions.add(new Resolution2("9:16", "https://images.example" +
                    "/wx/tuiwen/res/shared/e4sa1glrwe9b16.png",
                    0.5625f));
        }
        return resolutions;
    }

    /**
     * Answers from pathCache when cacheKey maps to a non-null value. Otherwise it calls endpoint
     * 17113 through requestMapAlt with the caller's params, and the raw response body itself
     * becomes the cached and returned value.
     */
    public void requestFileUrl(Context context, String cacheKey, Map<String
            , Object> params, ResultCallback<String> callback) {
        if (pathCache.get(cacheKey) != null) {
            if (callback != null) {
                callback.onSuccess(pathCache.get(cacheKey));
            }
            return;
        }
        ApiClient2.requestMapAlt(context, "17113", params, new RequestCallback() {
            @Override
            public void onFailed(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(String responseBody) {
                if (callback != null) {
                    // The body is stored as-is before the caller sees it, so a later lookup
                    // returns exactly this string.
                    pathCache.put(cacheKey, responseBody);
                    callback.onSuccess(responseBody);
                }
            }
        });
    }

    /**
     * Clears createWayItems and returns the same instance for the caller to refill.
     */
    public List<SzrCreateWayDataItem> clearCreateWayItems() {
        createWayItems.clear();
        return createWayItems;
    }

    /**
     * Delegates to MaterialRepository; filterMaterialsByType builds on this list.
     */
    public List<DBMaterialBean> getDBMaterials() {
        return MaterialRepository.getInstance().getAllMaterials();
    }

    /**
     * Six menu entries whose numeric argument runs 0, 5, 1, 2, 7, 8, so it does not match list
     * position.
     */
    public List<TextBean> getVipMenuItems() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("图文成片", "图片快速生成视频", 0,
                R.mipmap.ic_vip_menu_1));
        list.add(new TextBean("小说漫画推文", "小说一键转视频", 5,
                R.mipmap.ic_vip_menu_4));
        list.add(new TextBean("视频生成", "高品质视频生成", 1,
                R.mipmap.ic_vip_menu_2));
        list.add(new TextBean("图片生成", "AI智能创意绘画", 2,
                R.mipmap.ic_vip_menu_3));
        list.add(new TextBean("视频导出", "便捷下载分享", 7,
                R.mipmap.ic_vip_menu_5));
        list.add(new TextBean("推文工具", "推文视频创作利器", 8,
                R.mipmap.ic_vip_menu_6));
        return list;
    }

    /**
     * For id 1, returns two beans: 9:16 at 576×1024 and 16:9 at 1024×576. Any other id returns one
     * 1:1 bean at 1024×1024. Pixel sizes are stored as strings. Example: getResolutionBeans(3)
     * returns only the square entry.
     */
    public List<AICopyWritingStyleScaleExample.ResolutionsBean> getResolutionBeans(int id) {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> beans = new ArrayList<>();

        if (id == 1) {
            AICopyWritingStyleScaleExample.ResolutionsBean bean1 =
                    new AICopyWritingStyleScaleExample.ResolutionsBean();
            bean1.setName("手机壁纸");
            bean1.setIcon("https://assets.example/aiImg/template/tw/9%EF%BC%9A16.png");
            bean1.setResolution("9:16");
            bean1.setPixelW("576");
            bean1.setPixelH("1024");
            AICopyWritingStyleScaleExample.ResolutionsBean bean2 =
                    new AICopyWritingStyleScaleExample.ResolutionsBean();
            bean2.setName("电脑壁纸");
            bean2.setIcon("https://assets.example/aiImg/template/tw/16：9.png");
            bean2.setResolution("16:9");
            bean2.setPixelW("1024");
            bean2.setPixelH("576");
            beans.add(bean1);
            beans.add(bean2);
        } else {
            AICopyWritingStyleScaleExample.ResolutionsBean bean2 =
                    new AICopyWritingStyleScaleExample.ResolutionsBean();
            bean2.setName("头像/正方形");
            bean2.setIcon("https://assets.example/aiImg/template/tw/1%EF%BC%9A1.png");
            bean2.setResolution("1:1");
            bean2.setPixelW("1024");
            bean2.setPixelH("1024");
            beans.add(bean2);
        }

        return beans;
    }

    /**
     * The cache is keyed by type, but the request body is built only from params. A caller must
     * send params that match type, or a later call with the same type returns data fetched with
     * different params.
     */
    public void requestMarketStyles(String type, HashMap<String, String> params,
                                    ResultCallback<MarketStyleAndBgsResult> callback) {
        if (marketStyleCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(marketStyleCache.get(type));
            }
            return;
        }

        ApiClient2.postJson(BaseApplication.getInstance(), "1207", GsonUtils.beanToJson(params),
                new RequestCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        // Parsed directly as MarketStyleAndBgsResult, not unwrapped from a
                        // BaseNetBean. The result is cached only when both it and the callback are
                        // non-null.
                        MarketStyleAndBgsResult strategies =
                                GsonUtils.buildGson().fromJson(responseBody,
                                new TypeToken<MarketStyleAndBgsResult>() {
                                }.getType());
                        if (strategies != null && callback != null) {
                            marketStyleCache.put(type, strategies);
                            callback.onSuccess(strategies);
                        }
                            }
                });
    }

    /**
     * Six ratios led by a custom entry with id 0, whose ratio -1f and resolution *x* are not real
     * sizes. Code that divides or parses these values must handle id 0 separately; the other ids
     * match getRatioList.
     */
    public List<TextBean> getDefaultRatios() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(0, "自定义", R.mipmap.shape_video_radio, -1f, "*x*"));
        list.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9f / 16f, "720x1280"));
        list.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 16f / 9f, "1280x720"));
        list.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
        list.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 3f / 4f, "768x1024"));
        list.add(new TextBean(5, "4:3", R.drawable.shape_video_radio5, 4f / 3f, "1024x768"));
        return list;
    }

    /**
     * Ids run 1, 4, 2, 3, 5 against the labels no pause, 1s, 2s, 3s and 4s, so the number of
     * seconds cannot be derived from the id.
     */
    public List<TextBean> getPauseDurations() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "不停顿"));
        list.add(new TextBean(4, "1秒"));
        list.add(new TextBean(2, "2秒"));
        list.add(new TextBean(3, "3秒"));
        list.add(new TextBean(5, "4秒"));
        return list;
    }

    /**
     * Sixteen categories with consecutive ids 11329 to 11344. Each icon resource name ends with
     * its id, and the fourth argument picks a border drawable for each entry.
     */
    public List<TextBean> getStoryCategories() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(11329, "民间故事", R.mipmap.ic_ai_11329,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        list.add(new TextBean(11330, "都市传奇", R.mipmap.ic_ai_11330,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        list.add(new TextBean(11331, "江湖武侠", R.mipmap.ic_ai_11331,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        list.add(new TextBean(11332, "仙侠玄幻", R.mipmap.ic_ai_11332,
                R.drawable.stoke_ai_copy_cc2bdec_cf6f8ff_r10));
        list.add(new TextBean(11333, "霸道总裁", R.mipmap.ic_ai_11333,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        list.add(new TextBean(11334, "浪漫纯爱", R.mipmap.ic_ai_11334,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        list.add(new TextBean(11335, "宫斗撕逼", R.mipmap.ic_ai_11335,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        list.add(new TextBean(11336, "穿越重生", R.mipmap.ic_ai_11336,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        list.add(new TextBean(11337, "惊悚恐怖", R.mipmap.ic_ai_11337,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        list.add(new TextBean(11338, "推理悬疑", R.mipmap.ic_ai_11338,
                R.drawable.stoke_ai_copy_cbcc4e2_cf6f8ff_r10));
        list.add(new TextBean(11339, "科幻未来", R.mipmap.ic_ai_11339,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        list.add(new TextBean(11340, "古风历史", R.mipmap.ic_ai_11340,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        list.add(new TextBean(11341, "知识教育", R.mipmap.ic_ai_11341,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        list.add(new TextBean(11342, "历史人文", R.mipmap.ic_ai_11342,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6f8ff_r10));
        list.add(new TextBean(11343, "儿童故事", R.mipmap.ic_ai_11343,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        list.add(new TextBean(11344, "风景名胜", R.mipmap.ic_ai_11344,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));

        return list;
    }

    /**
     * Adds five styles once. Each pairs a text color and a second color with the value 0.1f and a
     * preview icon.
     */
    public List<TextColorStyle> getTextColorStyles() {
        if (textColorStyles.isEmpty()) {
            textColorStyles.add(new TextColorStyle("#FFFFFF", "#000000", 0.1f, R.mipmap
                    .icon_text_style_a));
            textColorStyles.add(new TextColorStyle("#FDFE08", "#000000", 0.1f, R.mipmap
                    .icon_text_style_b));
            textColorStyles.add(new TextColorStyle("#000000", "#FFFFFF", 0.1f, R.mipmap
                    .icon_text_style_c));
            textColorStyles.add(new TextColorStyle("#FFFFFF", "#FF0000", 0.1f, R.mipmap
                    .icon_text_style_d));
            textColorStyles.add(new TextColorStyle("#000000", "#000000", 0.1f, R.mipmap
                    .icon_text_style_e));
        }
        return textColorStyles;

    }

    /**
     * The second field is prompt text. Every option repeats the 290-character cap, and only the
     * limit phrase in front of it differs.
     */
    public List<TextBean> getWordCountOptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "不限", "不要超过290字"));
        list.add(new TextBean(2, "50字左右", "50字左右,不要超过290字"));
        list.add(new TextBean(3, "100字左右", "100字左右,不要超过290字"));
        list.add(new TextBean(4, "200字以上", "200字以上,不要超过290字"));
        return list;
    }

    /**
     * Clears styleList and returns the same instance.
     */
    public List<TextBean> clearStyleList() {
        styleList.clear();
        return styleList;
    }

    /**
     * Adds three style examples once. The first, with an empty second field, is the only one
     * passing true as its last argument.
     */
    public List<SzrAiCreateStyleExampleItem> getStyleExamples() {
        if (aiStyleExamples.isEmpty()) {
            aiStyleExamples.add(new SzrAiCreateStyleExampleItem("0", "",
                    "tongyong2", "通用", "https://images.example" +
                    "/wx/tuiwen/res/shared" +
                    "/kk8zgpro5oty.png", true));
            aiStyleExamples.add(new SzrAiCreateStyleExampleItem("1", "portrait photography",
                    "1000", "写实人物", "https://images.example/wx/tuiwen/res/shared" +
                    "/.eaokur17axsrw.png", false));
            aiStyleExamples.add(new SzrAiCreateStyleExampleItem("4", "3d cartoon"
                    , "1003", "3D卡通", "https://images.example/wx/tuiwen/res/shared" +
                    "/t9hg043lia3dkt.png", false));
        }

        return aiStyleExamples;
    }

    /**
     * For id 1, returns three samples with ratio ids 9:16, 9:16 and 16:9. Any other id returns
     * three 1:1 samples. A fresh list is built on each call.
     */
    public List<AICopyWritingStyleScaleExample.TextSamplesBean> getTextSamples(int id) {
        List<AICopyWritingStyleScaleExample.TextSamplesBean> textSamples = new ArrayList<>();

        if (id == 1) {
            AICopyWritingStyleScaleExample.TextSamplesBean textSamplesBean1 =
                    new AICopyWritingStyleScaleExample.TextSamplesBean();
            textSamplesBean1.setName("幻彩猫咪");
            textSamplesBean1.setDesc("猫咪元素简笔画，简单，写实风，一套图，炫彩迷幻，艺术风，小众，美感");
            textSamplesBean1.setResolutionId("9:16");
            AICopyWritingStyleScaleExample.TextSamplesBean textSamplesBean2 =
                    new AICopyWritingStyleScaleExample.TextSamplesBean();
            textSamplesBean2.setName("情侣壁纸");
            textSamplesBean2.setDesc("水墨画融合穆夏风格，二次元情侣，花，水流与霓虹烟雾融合，烟雾缭绕，柔和线条，背景纯黑，水墨意境，梦幻，超现实主义，意识流，神秘，唯美，极致细腻，超清");
            textSamplesBean2.setResolutionId("9:16");
            AICopyWritingStyleScaleExample.TextSamplesBean textSamplesBean4 =
                    new AICopyWritingStyleScaleExample.TextSamplesBean();
            textSamplesBean4.setName("皮影戏");
            textSamplesBean4.setDesc("超美丽梦幻，奇幻世界，童话，幽灵粒子，光谱光，一闪一闪，花卉，虚幻，皮影戏，唯美，暖色灯光开放，辐射光超高清8k，魔幻现实，结构清晰，淡彩，长焦，多次曝光，俯瞰，慕夏");
            textSamplesBean4.setResolutionId("16:9");
            textSamples.add(textSamplesBean1);
            textSamples.add(textSamplesBean2);
            textSamples.add(textSamplesBean4);
        } else {
            AICopyWritingStyleScaleExample.TextSamplesBean textSamplesBean1 =
                    new AICopyWritingStyleScaleExample.TextSamplesBean();
            textSamplesBean1.setName("白发少年");
            textSamplesBean1.setDesc("头像插画 五官特写 面部特写 极致光影 逆光 白色长发 少年 45度仰望天空 蓝色纯色背景 笔刷画 笔触质感 虚焦 颗粒感 朦胧感 复古 做旧 极简主义");
            textSamplesBean1.setResolutionId("1:1");

            AICopyWritingStyleScaleExample.TextSamplesBean textSamplesBean2 =
                    new AICopyWritingStyleScaleExample.TextSamplesBean();
            textSamplesBean2.setName("卡通少女");
            textSamplesBean2.setDesc("帮我画一个卡其色头发女生，轻小说画风，鲻鱼头，酷酷的女孩子，五官立体，棕色眼睛，瓜子脸，可爱画风，成熟靠谱的气质，简笔画手账，背景是街头涂鸦");
            textSamplesBean2.setResolutionId("1:1");

            AICopyWritingStyleScaleExample.TextSamplesBean textSamplesBean3 =
                    new AICopyWritingStyleScaleExample.TextSamplesBean();
            textSamplesBean3.setName("招财猫咪");
            textSamplesBean3.setDesc("戴红围巾的招财猫特写, 金色铃铛项圈, 衔铜钱, 红灯笼背景, 眨眼卖萌");
            textSamplesBean3.setResolutionId("1:1");

            textSamples.add(textSamplesBean1);
            textSamples.add(textSamplesBean2);
            textSamples.add(textSamplesBean3);
        }

        return textSamples;
    }

    /**
     * Answers from paintingStyles when it is non-empty. Otherwise it posts content tuiWenImgStyle
     * to endpoint 1197.
     */
    public void requestTuiWenPaintingStyles(ResultCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyles.isEmpty()) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            params.put("content", "tuiWenImgStyle");
            ApiClient2.postJson(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(params),
                    new RequestCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            BaseNetBean<List<PaintingStyleBean>> strategies =
                                    GsonUtils.buildGson().fromJson(responseBody,
                                            new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                                            }.getType());
                            if (callback != null) {
                                // A null parse or null data leaves the cache unchanged and passes
                                // null to the callback.
                                List<PaintingStyleBean> data = strategies != null ? strategies.getData() : null;
                                if (data != null)
                                    DataManager.this.paintingStyles = data;
                                callback.onSuccess(data);
                            }
                        }
                            });
        } else {
            if (callback != null) {
                callback.onSuccess(paintingStyles);
            }
        }
    }

    /**
     * Three options with ids 0 to 2, each with two identical text fields.
     */
    public List<TextBean> getEditOptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(0, "加装饰", "加装饰"));
        list.add(new TextBean(1, "加文字", "加文字"));
        list.add(new TextBean(2, "风格化", "风格化"));
        return list;
    }

    /**
     * Three examples of one track: the full mix, the vocals alone and the accompaniment alone,
     * each with a fixed audio address.
     */
    public List<ExampleBean> getAudioExamples() {
        List<ExampleBean> list = new ArrayList<>();
       ExampleBean exampleBean = new ExampleBean();
        exampleBean.content = "原曲 - My Heart Will Go On";
        exampleBean.exampleUrl = "https://assets.example/file/tuiwen/resource/separation/20250320154707709.mp3";
        ExampleBean exampleBean1 = new ExampleBean();
        exampleBean1.content = "人声 - My Heart Will Go On";
        exampleBean1.exampleUrl= "https://assets.example/file/tuiwen/resource/separation/vocals.mp3";
        ExampleBean exampleBean2 = new ExampleBean();
        exampleBean2.content = "伴奏 - My Heart Will Go On";
        exampleBean2.exampleUrl = "https://assets.example/file/tuiwen/resource/separation/no_vocals.mp3";
        list.add(exampleBean);
        list.add(exampleBean1);
        list.add(exampleBean2);
        return list;
    }

    /**
     * Builds a fresh list of six audio format names.
     */
    public List<TextBean> getAudioFormats() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("mp3"));
        list.add(new TextBean("aac"));
        list.add(new TextBean("mov"));
        list.add(new TextBean("flac"));
        list.add(new TextBean("m4a"));
        list.add(new TextBean("wma"));
        return list;
    }

    /**
     * Answers from pathCache when cacheKey maps to a non-null value. Otherwise it calls endpoint
     * 13005 through requestMap and caches the serverPath of the parsed WorkTaskBean3.
     */
    public void requestWorkTaskPath(Context context, String cacheKey,
                                    HashMap<String, Object> params,
                                    ResultCallback<String> callback) {
        if (pathCache.get(cacheKey) != null) {
            if (callback != null) {
                callback.onSuccess(pathCache.get(cacheKey));
            }
            return;
        }
        ApiClient2.requestMap(context, "13005", params, new RequestCallback() {
            @Override
            public void onFailed(String errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(String responseBody) {
                BaseNetBean<WorkTaskBean3> response = GsonUtils.buildGson().fromJson(responseBody,
                        new TypeToken<BaseNetBean<WorkTaskBean3>>() {
                        }.getType());
                // A null parse or null data goes to onError with a fixed message. A null
                // serverPath inside valid data is cached and returned, and counts as a miss on the
                // next call.
                if (response != null && response.getData() != null) {
                    String result = response.getData().getServerPath();
                    if (callback != null) {
                        pathCache.put(cacheKey, result);
                        callback.onSuccess(result);
                    }
                } else {
                    callback.onError("数据为空");
                }
            }
        });
    }
}

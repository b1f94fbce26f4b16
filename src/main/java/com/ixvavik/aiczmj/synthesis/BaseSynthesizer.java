/*
 * Turns text into speech as a fixed pipeline that subclasses fill in. startTask binds the task,
 * cleans and normalizes the text, loads the delay clip and resets its counters, then calls
 * onPrepare and synthesize. Subclasses split text with splitSegments, splitSegmentsByWords or
 * calcSegmentEnd, and take per-index temp paths from getTmpMp3Path and getTmpPcmPath. Results come
 * back through handleResult, which either checks a long-text taskId or copies the index-0 temp mp3
 * into the single synthesizer output file, then reports to the SynthesisCallback. The tag queue,
 * the counters and the static sequenceCounter are reset on every startTask, so the other calls
 * depend on it having run.
 */
package com.ixvavik.aiczmj.synthesis;

import android.content.Context;

import com.ixvavik.aiczmj.aidraw.AudioPlayer;
import com.ixvavik.aiczmj.aidraw.TaskExecutor;
import com.ixvavik.aiczmj.utils.Base64DES;
import com.ixvavik.aiczmj.utils.CommonConfig;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.ControlQueue;
import com.ixvavik.aiczmj.utils.EmojiFilter;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 合成器基类 — 模板方法模式编排合成流水线
 */
public abstract class BaseSynthesizer {

    /**
     * Static and non-final, so a change applies to every synthesizer instance at once.
     */
    public static int maxChunkLength = 300;
    public static final int CODE_PROGRESS = 10000;
    public static final int CODE_DONE = 10001;
    /**
     * Static, and reset to 0 by each startTask, so starting a task on any instance resets the
     * value every other instance sees.
     */
    public static int sequenceCounter = 0;

    // ===== 回调接口 =====
    public interface SynthesisCallback {
        void onStart();
        void onRange(int start, int pos);
        void onError(int code);
        void onFinished();
        void onSegmentReady(SynthesisTask voiceTask, int type) throws IOException;
        void onFileSaved(String fileName);
        void onProgress(int progress, String tips);
        void onStage(int stage);
        void onResult(int code, String msg);
        void onSpeedChanged(int speed);
    }

    // ===== 成员变量 =====
    protected Context context;
    protected AnchorManager manager;
    protected AnchorVoice person;
    /**
     * In this class onStage gets 1 once the output file is in place and 2 after encoding, and
     * onResult gets code 0 with an empty message on success; handleResult, notifyFinished,
     * saveEncodedAudio and mergeTempFiles call it without a null check, so setCallback must come
     * first, while cancel tolerates null.
     */
    protected SynthesisCallback callback;
    /**
     * Read once from CommonSetting in the constructor; getRawPath picks a pcm or mp3 raw file by
     * whether it contains "bd_".
     */
    String voicePersonId; //主播ID
    public SynthesisTask voiceTask;
    protected String sourceText; //源文本
    protected String normalizedText;
    public int resultSize = 0;
    protected int segmentCount = 0;      //分段数量
    protected int lastOffset = 0;
    protected int synthesizedCount;
    public int charOffset;
    protected int pendingCount;
    protected boolean enabled = true;
    public int totalLength, processedLength, lastProgress;

    int currentSegment = -1;
    boolean cacheHit = false;
    boolean hasError = false;
    public boolean finished = false;
    /**
     * Cleared and rebuilt by each splitSegments or splitSegmentsByWords call.
     */
    protected List<TextSegment> segments = new ArrayList<>(); //分段文本
    /**
     * handleResult passes long-text results on only when their map's taskId equals this value.
     */
    public String taskId = ""; //唯一标识
    /**
     * When true, bindTask counts leftover temp files, startTask keeps the lrc file and
     * handleResult reports success without copying or checking anything.
     */
    public boolean resume = false; //是否继续合成
    public boolean keepTemp = true;
    public boolean isPlaying = false;
    public int remainingSegments = 0;
    public boolean cancelled;
    public boolean paused;          // 暂停状态
    /**
     * Only counted in silent mode; startTask resets it to 0 and sets maxRetryCount to 3.
     */
    public int retryAttempt;         // 重试计数
    public int maxRetryCount;          // 最大重试次数
    public int failedCount;
    /**
     * When true, handleResult skips its stage report and retryIfNeeded stops after maxRetryCount
     * attempts.
     */
    public boolean silent = false;


    /**
     * Pause-tag values in text order, consumed from the front by calcSegmentEnd as segments pass
     * over their tags.
     */
    ControlQueue tagQueue;

    byte[] delayAudio;

    // ===== 模板方法（固定流水线） =====
    public void startTask(SynthesisTask voiceTask) {
        // bindTask runs first so voiceTask is set and remainingSegments counted from the temp
        // folder before onPrepare and synthesize run.
        bindTask(voiceTask);
        if (!resume) {
            deleteLrcFile();
        }
        setSourceText(voiceTask.text);
        // A new queue per task keeps unconsumed tags of an earlier text from steering
        // calcSegmentEnd on this one.
        tagQueue = new ControlQueue();
        loadDelayAudio();
        resultSize = 0;
        lastOffset = 0;
        charOffset = 0;
        synthesizedCount = 0;
        pendingCount = 0;
        totalLength = 0;
        processedLength = 0;
        lastProgress = 0;
        sequenceCounter = 0;
        cancelled = false;
        paused = false;
        retryAttempt = 0;
        maxRetryCount = 3;
        cacheHit = false;
        failedCount = 0;
        // onPrepare and synthesize run only after every counter is reset, so subclasses start from
        // zero.
        onPrepare();
        synthesize();
    }

    public abstract void onPrepare();

    public abstract void synthesize();

    public BaseSynthesizer(Context context) {
        this.context = context;
        this.manager = AnchorManager.getInstance();
        // The anchor and the id are both taken from the current setting; a later change of setting
        // does not reach an existing instance.
        this.person = manager.findAnchorById(CommonSetting.instance().getVoicePersonId());
        this.voicePersonId = CommonSetting.instance().getVoicePersonId();
    }

    public abstract void prepareTask();

    public void runAsync() {
        TaskExecutor.getInstance().execute(() -> {
            // Runs on the shared TaskExecutor, so synthesize is called off the caller's thread.
            retryIfNeeded();
        });
    }

    // ===== 公共方法 =====
    public abstract void onRetry();

    /**
     * In silent mode each call uses up one of maxRetryCount attempts, e.g. with 3 the fourth call
     * does nothing; otherwise it synthesizes again on every call until cancel is set.
     */
    private void retryIfNeeded() {
        if (silent) {
            if (!cancelled && retryAttempt < maxRetryCount) {
                retryAttempt++;
                synthesize();
            }
        } else {
            if (!cancelled) {
                synthesize();
            }
        }
    }

    public void handleResult(HashMap<String, Object> map, int code) {
        if (resume) {
            callback.onResult(0, "");
        } else {
            // A code above 1 marks a long-text result; 0 or 1 is handled as short text with a
            // single temp file.
            if (code > 1) {//长文本合成
                if (!silent){
                    callback.onStage(1);
                }
                // The map must carry the task id under "taskId"; it is cast to String before the
                // comparison.
                onTaskFinished(map, (String) map.get("taskId"));
            } else {
                //短文本
                FileUtil.copyFile(CommonConfig.getTmpPath() + ".0.mp3", getSynthPath());
                if (!silent){
                    callback.onStage(1);
                }
                notifyFinished();
            }
        }
    }

    private void onTaskFinished(HashMap<String, Object> map, String taskId) {
        // Finishes only when the id matches and the output file exists; otherwise no result is
        // reported at all.
        if (taskId.equals(this.taskId)) {
            if (FileUtil.isExist(getSynthPath()))
                notifyFinished();
        }
    }

    public String getLrcPath() {
        return CommonConfig.getVoiceDataPath() + "lrc.lrc";
    }

    public static byte[] readFileBytes(File file) {
        // The buffer is sized from file.length(), which is 0 for a missing file, so a missing file
        // gives an empty array instead of an exception.
        byte[] fileBytes = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(fileBytes);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileBytes;
    }

    public static String cleanText(String input) {
        String text = input;
        try {
            // "\n" is replaced before "\r\n", so a Windows line break leaves "\r " behind;
            // normalizeSpaces then folds that whitespace run into one space.
            text = text.replaceAll("\n", " ");
            text = text.replaceAll("\r\n", " ");
            text = text.replaceAll("\u00A0", " ");
            text = text.replaceAll("\u3000", " ");
            // Removes the literal marker "|&|" wherever it appears.
            text = text.replaceAll("\\|&\\|", "");
            text = normalizeSpaces(text);
        } catch (Exception e) {
        }

        // Any exception above leaves the text at its last completed step, and emoji filtering
        // still runs.
        return EmojiFilter.filterEmoji(text);
    }

    private void loadDelayAudio() {
        // Loaded per task from the sign path; if delay.mp3 is missing the array is empty and
        // writeDelayAudio writes nothing.
        byte[] items = readFileBytes(new File(CommonConfig.getSignPath() + "delay.mp3"));
        delayAudio = items;
    }

    // 向合成文件写入 count 次延时音频
    protected void writeDelayAudio(FileOutputStream stream, int count) {
        // Remembers only a stream this method opens itself, so a stream passed by the caller is
        // written to but left open.
        FileOutputStream opened = null;
        for (int i = 0; i < count; i++) {
            try {
                if (stream == null) {
                    // Opened at most once, on the first pass, and without append, so it replaces
                    // the existing output file; with count 0 nothing is opened.
                    stream = opened = new FileOutputStream(getSynthPath());
                }
                stream.write(delayAudio);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (opened != null) {
            try {
                opened.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String normalizeSpaces(String s) {
        // Collapses each run of whitespace to one space, e.g. "a \t\n b" becomes "a b".
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(s);
        String result = matcher.replaceAll(" ");
        return result;
    }

    public final void setCallback(SynthesisCallback cb) {
        this.callback = cb;
    }

    public void deleteSynthFile() {
        File f = new File(CommonConfig.getTmpPath());
        if (!f.exists()) {
            f.mkdirs();
        }
        // Makes sure the tmp folder exists before deleting the output file inside it.
        FileUtil.deleteFileFromPath(getSynthPath());
    }

    public void deleteLrcFile() {
        File f = new File(CommonConfig.getTmpPath());
        if (!f.exists()) {
            f.mkdirs();
        }
        FileUtil.deleteFileFromPath(getLrcPath());
    }

    public void setSourceText(String input) {
        this.sourceText = cleanText(input);
        // sourceText keeps punctuation for length and progress math, while normalizedText has most
        // punctuation turned into commas.
        this.normalizedText = normalizePunctuation(sourceText, true);
    }

    public int calcSegmentEnd(String fullText, int nextPos, int maxChars) {
        // The window is the text after nextPos, ending at a break point found by
        // StringUtil.getLastDotLocation when more than maxChars remain, or at the end of the text
        // otherwise, and capped at maxChars.
        long showLen = fullText.length() - nextPos > maxChars
                ? StringUtil.getLastDotLocation(fullText.substring(nextPos, nextPos + maxChars))
                : fullText.length() - nextPos;
        if (showLen > (long) maxChars) {
            showLen = maxChars;
        }
        String chunk = fullText.substring(nextPos, nextPos + (int) showLen);
        // A window that fills maxChars exactly is cut back to its last space so a word is not
        // split, unless the only space is at index 0.
        if (chunk.contains(" ") && chunk.length() == maxChars && chunk.lastIndexOf(" ") > 0) {
            chunk = chunk.substring(0, chunk.lastIndexOf(" "));
            showLen = chunk.length();
        }
        // Tags are queued from the whole text only while the queue is empty, one entry per
        // group(1) match.
        if (tagQueue.QueueEmpty()) {
            Matcher m = Utils.getTimesNumber(fullText);
            while (m.find()) {
                tagQueue.enQueue(m.group(1));
            }
        }
        int tagOffset = 0;
        // Strips each queued tag that opens the chunk and counts its length, the value plus "[",
        // "秒" and "]"; e.g. "[2秒]" adds 4.
        while (tagQueue.QueueLength() > 0) {
            if (!tagQueue.QueueEmpty()) {
                String tag = (String) tagQueue.QueuePeek();
                if (chunk.startsWith("[" + tag + "秒]")) {
                    chunk = chunk.substring(tag.length() + 3);
                    tagOffset += tag.length() + 3;
                    tagQueue.deQueue();
                } else {
                    break;
                }
            }
        }
        int cutIndex = 0;
        // With tags still queued, the segment ends where the next tag starts, or at the chunk end
        // if it is not in this chunk. Example: chunk "[2秒]你好[3秒]世界" with queue 2,3 strips "[2秒]"
        // (offset 4), finds "[3秒]" at 2 and returns 6, covering "[2秒]你好".
        if (!tagQueue.QueueEmpty()) {
            String nextTag = (String) tagQueue.QueuePeek();
            if (chunk.contains("[" + nextTag + "秒]")) {
                cutIndex = chunk.indexOf("[" + nextTag + "秒]");
            } else {
                cutIndex = chunk.length();
            }
            cutIndex += tagOffset;
        }
        // Zero means no tag governs the cut, so the punctuation- and space-based length is used.
        if (cutIndex == 0) {
            return (int) showLen;
        } else {
            return cutIndex;
        }
    }

    public String getRawPath() {
        return voicePersonId.contains("bd_") ? CommonConfig.getVoiceDataPath() + "raw.pcm" : CommonConfig.getVoiceDataPath() + "raw.mp3";
    }

    public int calcProgress(int done) {
        int length = sourceText.length();
        // Scales done by the unprocessed share and adds the processed share as a percentage; e.g.
        // length 1000, totalLength 600, processedLength 200, done 50 gives 50 × 0.4 + 20 = 40.
        return (int) (done * ((totalLength - processedLength) * 1.0 / length) + processedLength * 1.0 / sourceText.length() * 100.0);
    }

    public void saveEncodedAudio() {
        if (voiceTask == null)
            return;
        // The encoded copy is named from the task's timeStamp, so fillTaskSession must run before
        // this if a fresh name is wanted.
        String rawBase = String.format("%s%s%s", CommonConfig.getVoiceDataPath(), voiceTask.timeStamp, "raw");
        String synthFile = getSynthPath();
        if (FileUtil.isExist(synthFile)) {
            Base64DES.encodeToFile(synthFile, rawBase + ".mykj");
            voiceTask.encodedPath = rawBase + ".mykj";
        }
        // Stage 2 is reported even when no output file existed and nothing was encoded; only a
        // missing task skips it.
        callback.onStage(2);
    }

    public void cancel() {
        // cancelled is set before onCancel so a retry scheduled by runAsync already sees it and
        // does not synthesize again.
        cancelled = true;
        onCancel();
        paused = false;
        if (callback != null) {
            callback.onFinished();
        }
    }

    public abstract void onCancel();

    public String getSynthPath() {
        return CommonConfig.getTmpPath() + ".synthesizer.mp3";
    }

    public void bindTask(SynthesisTask voiceTask) {
        this.voiceTask = voiceTask;
        // Status 1 and the name and times are written onto the caller's task object, not onto a
        // copy.
        voiceTask.status = 1;
        voiceTask.voicePersonName = CommonSetting.instance().getVoicePersonName();
        voiceTask.createTime = TimeFormatter.getCurrentTime();
        voiceTask.timeStamp = TimeFormatter.getTimeStamp();
        if (resume) {
            try {
                List<File> fileList = FileUtil.readfile(CommonConfig.getTmpPath());
                remainingSegments = fileList.size() > 0 ? fileList.size() : 0;
                // The output file sits among the counted temp files, so it is taken off the count,
                // never going below 0; e.g. 5 files with the output present gives 4.
                if (FileUtil.isExist(getSynthPath()) && --remainingSegments < 0) {
                    remainingSegments = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            remainingSegments = 0;
        }
    }

    public void notifyFinished() {
        // The duration is read from the output file before success is reported, so that file must
        // already be in place.
        voiceTask.duration = AudioPlayer.getAudioDuration(getSynthPath()); //保存长度
        callback.onResult(0, "");
    }

    public String normalizePunctuation(String input, boolean isIFly) {
        String text = input;
        try {
            // Maps full-width and ASCII punctuation to commas, "$" full-width to "$", "*" to 乘,
            // and drops ☺ and double quotes; e.g. "你好！(1*2)" becomes "你好,,1乘2," before
            // Utils.filter.
            text = input.replaceAll("\n", ",");
            text = text.replaceAll("\uFF04", "\\$");
            text = text.replaceAll("\uFF40", ",");
            text = text.replaceAll("\uFF5E", ",");
            text = text.replaceAll("\uFF01", ",");
            text = text.replaceAll("@", ",");
            text = text.replaceAll("\uFF03", ",");
            text = text.replaceAll("……", ",");
            text = text.replaceAll("&", ",");
            text = text.replaceAll("＊", ",");
            text = text.replaceAll("（", ",");
            text = text.replaceAll("）", ",");
            text = text.replaceAll("[：]", ",");
            text = text.replaceAll("？", ",");
            text = text.replaceAll("／", ",");
            text = text.replaceAll("｜", ",");
            text = text.replaceAll("[《]", ",");
            text = text.replaceAll("[》]", ",");
            text = text.replaceAll("[；]", ",");
            text = text.replaceAll("[。]", ",");
            text = text.replaceAll("~", ",");
            text = text.replaceAll("!", ",");
            text = text.replaceAll("@", ",");
            text = text.replaceAll("#", ",");
            text = text.replaceAll("&", ",");
            text = text.replaceAll("/^", ",");
            text = text.replaceAll("[:]", ",");
            // Bracketed classes keep regex metacharacters such as *, (, ) and | literal.
            text = text.replaceAll("[*]", "乘");
            text = text.replaceAll("[(]", ",");
            text = text.replaceAll("[)]", ",");
            text = text.replaceAll("[|]", ",");
            text = text.replaceAll("[<]", ",");
            text = text.replaceAll("[>]", ",");
            text = text.replaceAll("[;]", ",");
            text = text.replaceAll("：", ",");
            text = text.replaceAll("\\：", ",");
            text = text.replaceAll("\\”", ",");
            text = text.replaceAll("\\“", ",");
            text = text.replaceAll("☺", "");
            // An exception at any step returns the text as far as it got.
            text = text.replaceAll("\\\"", "");
            text = Utils.filter(text);
        } catch (Exception e) {
        }
        return text;
    }

    /** 按停顿标记 [n秒] 分段，每段的停顿时长累加后记录在该段上 */
    protected int splitSegments(String text, int size) {
        // The pattern matches a run of adjacent pause tags, and the split uses the same pattern,
        // so parts[k] is the text before the k-th run.
        text = EmojiFilter.filterEmoji(text);
        segments.clear();
        Matcher matcher = Pattern.compile("(\\[(\\d+(\\.\\d+)?)秒\\])+").matcher(text);
        String[] parts = text.split("(\\[(\\d+(\\.\\d+)?)秒\\])+");
        int index = 0;
        int i = 0;
        while (true) {
            float time = 0;
            if (matcher.find()) {
                TextSegment segment = new TextSegment();
                segment.setIndex(index);
                // Splitting a run on 秒 and the brackets leaves only the numbers, e.g. "[1秒][0.5秒]"
                // gives 1 and 0.5 for a pause of 1.5.
                String[] timeParts = matcher.group().split("[秒\\[\\]]");
                for (String timePart : timeParts) {
                    if (!StringUtil.isEmpty(timePart))
                        time += Float.parseFloat(timePart);
                }
                // A part that is empty once punctuation becomes commas and commas are removed gets
                // no segment. Its pause goes to the previous stored segment; with none stored yet
                // it is dropped.
                if (!StringUtil.isEmpty(normalizePunctuation(parts[index], true).replace(",", "").trim())) {
                    List<String> chunks = StringUtil.splitLongText(parts[index], size);
                    if (!chunks.isEmpty()) {
                        segment.setTexts(chunks);
                        segment.setPauseTime(time);
                        segments.add(segment);
                        // i is the running chunk count, so endPosition is one past the last chunk
                        // index of this segment across all segments.
                        i += segment.getTexts().size();
                        segment.setEndPosition(i);
                    }
                } else if (!segments.isEmpty()) {
                    List<TextSegment> segmentList = segments;
                    TextSegment lastSegment = segmentList.get(segmentList.size() - 1);
                    lastSegment.setPauseTime(lastSegment.getPauseTime() + time);
                }
                index++;
            } else {
                // Text after the last tag run becomes a final segment with no pause and no
                // endPosition; if the text ends with a tag, split drops the trailing empty part
                // and no final segment is added.
                if (index < parts.length) {
                    float time1 = 0;
                    TextSegment segment = new TextSegment();
                    segment.setPauseTime(time1);
                    segment.setTexts(StringUtil.splitLongText(parts[index], size));
                    segment.setIndex(index);
                    segments.add(segment);
                    i += segment.getTexts().size();
                }
                // Returns the total number of chunks across all stored segments.
                return i;
            }
        }
    }

    protected String getTmpPcmPath(int index) {
        String tmpPath = CommonConfig.getTmpPath();
        // Index-numbered temp names; index 0 of the mp3 form is the file handleResult copies for
        // short text.
        return tmpPath + "." + index + ".pcm";
    }

    protected String getTmpMp3Path(int index) {
        String tmpPath = CommonConfig.getTmpPath();
        return tmpPath + "." + index + ".mp3";
    }

    public void mergeTempFiles() {
        ArrayList tempMp3Files = new ArrayList();
        // Only indexes below segmentCount with a non-empty temp mp3 are gathered before stage 1 is
        // reported.
        for (int i = 0; i < segmentCount; i++) {
            if (FileUtil.getFileSize(context, CommonConfig.getTmpPath() + "." + i + ".mp3") > 0) {
                tempMp3Files.add(CommonConfig.getTmpPath() + "." + i + ".mp3");
            }
        }
        callback.onStage(1);
    }

    public void fillTaskSession() {
        if (voiceTask != null) {
            // Refreshes the timeStamp that saveEncodedAudio uses to name the encoded file.
            voiceTask.timeStamp = TimeFormatter.getTimeStamp(); //保存时间
        }
    }

    public String getMixPcmPath() {
        return CommonConfig.getVoiceDataPath() + "mix.pcm";
    }

    /**
     * Same tag and pause handling as splitSegments, but chunks come from
     * StringUtil.splitLongText2.
     */
    protected int splitSegmentsByWords(String input, int size) {
        String text = EmojiFilter.filterEmoji(input);
        segments.clear();
        Matcher matcher = Pattern.compile("(\\[(\\d+(\\.\\d+)?)秒\\])+").matcher(text);
        String[] parts = text.split("(\\[(\\d+(\\.\\d+)?)秒\\])+");
        int index = 0;
        int i = 0;
        while (true) {
            float timeSum = 0;
            if (matcher.find()) {
                TextSegment segment = new TextSegment();
                segment.setIndex(index);
                String[] timeParts = matcher.group().split("[秒\\[\\]]");
                for (String timePart : timeParts) {
                    if (!StringUtil.isEmpty(timePart))
                        timeSum += Float.parseFloat(timePart);
                }
                if (!StringUtil.isEmpty(normalizePunctuation(parts[index], true).replace(",", "").trim())) {
                    List<String> chunks = StringUtil.splitLongText2(parts[index], size);
                    if (!chunks.isEmpty()) {
                        segment.setTexts(chunks);
                        segment.setPauseTime(timeSum);
                        segments.add(segment);
                        i += segment.getTexts().size();
                        segment.setEndPosition(i);
                    }
                } else if (!segments.isEmpty()) {
                    List<TextSegment> segmentList = segments;
                    TextSegment lastSegment = segmentList.get(segmentList.size() - 1);
                    lastSegment.setPauseTime(lastSegment.getPauseTime() + timeSum);
                }
                index++;
            } else {
                if (index < parts.length) {
                    float time1 = 0;
                    TextSegment segment = new TextSegment();
                    segment.setPauseTime(time1);
                    segment.setTexts(StringUtil.splitLongText2(parts[index], size));
                    segment.setIndex(index);
                    segments.add(segment);
                    i += segment.getTexts().size();
                }
                return i;
            }
        }
    }

    public abstract void onDestroy();

}

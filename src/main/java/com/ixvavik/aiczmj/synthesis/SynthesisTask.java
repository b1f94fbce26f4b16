package com.ixvavik.aiczmj.synthesis;

import com.ixvavik.aiczmj.utils.CommonConfig;

/**
 * One speech synthesis job and its TTSData row. time is the row's key; the file names hold full
 * paths, except mp3worksName, which is a name under the voice data directory.
 */
public class SynthesisTask {
    public int id;
    public int type;
    public int status;
    public String text;
    public int textLength;
    public String title;
    public String desc;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String lrcFileName;
    public String encodedPath;
    public String voiceName;
    public String voicePersonName;
    public String bgMusicName;
    public String time;
    public String createTime;
    public String timeStamp;
    public double duration;
    public String ossMp3Url;
    public String ossLrcUrl;
    public String shareUrl;
    public boolean mp3Purchased;
    public boolean lrcPurchased;
    public boolean isVip;
    public String mp3worksName;
    public boolean isCash;
    public String orderId;

    public String getMp3worksPath() {
        return CommonConfig.getVoiceDataPath() + mp3worksName;
    }
}

/*
 * Holds the mutable state of one editing session: the source path and an optional output path,
 * progress and coin counts, the chosen video, creative and audio items, a title, a label, a
 * coupon, a subtitle list and a list of SzrMyListData items. Some fields are public and others sit
 * behind getter and setter pairs. Setters store what they are given with no checks.
 */
package com.ixvavik.aiczmj.editor;

import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.CreatveVideoItem;
import com.ixvavik.aiczmj.network.bean.Mp3Info;
import com.ixvavik.aiczmj.network.bean.SubTitlesText;
import com.ixvavik.aiczmj.network.bean.SzrMyListData;
import com.ixvavik.aiczmj.network.bean.WanCyBean;

import java.util.ArrayList;
import java.util.List;

public class EditorState {

    public String sourcePath;
    public String outputPath;

    public int progress;
    public int coins;
    public CreatveVideoItem videoItem;//视频
    public WanCyBean.ItemChuangyiList chuangyiItem;
    /**
     * Package-private, so code outside this package reaches it only through getMp3Info and
     * setMp3Info.
     */
    Mp3Info mp3Info;//音频

    private String title;
    private String label;

    private CouponInfos coupon;
    /**
     * Starts as an empty list. setSubtitles replaces the reference with whatever it is given, null
     * included, so getSubtitles can return null after such a call.
     */
    private List<SubTitlesText> subtitles = new ArrayList<>();

    public List<SzrMyListData> szrList = new ArrayList<>();


    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * coins is also a public field, so direct writes bypass this setter and both paths change the
     * same value.
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setSubtitles(List<SubTitlesText> subtitles) {
        this.subtitles = subtitles;
    }

    public int getCoins() {
        return coins;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CouponInfos getCoupon() {
        return coupon;
    }

    public List<SubTitlesText> getSubtitles() {
        return subtitles;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public EditorState(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    /**
     * outputPath stays null with this constructor until a caller assigns the public field.
     */
    public EditorState(String sourcePath) {
        this.sourcePath = sourcePath;
    }

}

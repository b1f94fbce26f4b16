package com.ixvavik.aiczmj.network.bean;

/**
 * A bottom share entry: picture and title.
 */
public class SendBottomBean {
    private String sendBottomPic;
    private String sendBottomTitle;

    public String getSendBottomPic() {
        return sendBottomPic;
    }

    public String getSendBottomTitle() {
        return sendBottomTitle;
    }
}

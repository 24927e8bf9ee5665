/*
 * Holds one serializable chat message, with text kept inline and voice or image content kept in a
 * file under Util.getAppPath(). A message created locally takes its send time and sender from the
 * current moment and user and derives its file name from that time; one built from server JSON
 * decodes the Base64 content into a new file. getMsgData turns the content back into a string for
 * sending, clear deletes the file, and copyInfo moves payload fields between two instances.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.util.Base64;

import com.solbemex.fleetpro.common.teamchat.contact.Group;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.util.FileUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class MsgData implements Serializable{
    /**
     * Values stored in sendModel.
     */
    public static final int SEND_SINGLE = 0;
    public static final int SEND_GROUP = 1;

    /**
     * Message types; the JSON constructor reads the server's messageType straight into msgType and
     * compares it against these.
     */
    public static final int VOICE_MSG = 1;
    public static final int TEXT_MSG = 2;
    public static final int IMAGE_MSG = 3;

    /**
     * Suffixes appended to a time stamp or message ID to build file names.
     */
    public static String VOICE_FILE_FORMAT = "voice.vc";
    public static String IMAGE_FILE_FORMAT = "image.jpg";

    private int sendModel;
    private boolean bReaded;
    private int msgType;
    private String senderID;
    private String receiverGroupID;
    private String receiverID;
    private String msgID;
    private long voiceLength;
    private long sendTime;
    private String fileName;
    private String text;
    private boolean bSent;

    public String getTypeLog() {
        // Any type other than voice or text, unknown values included, logs as IMAGE.
        String t = "IMAGE";
        switch(msgType)
        {
            case VOICE_MSG:
                t = "VOICE";
                break;
            case TEXT_MSG:
                t = "TEXT";
                break;
        }
        return t;

    }

    public String getFilename() {
        return fileName;
    }

    public void setFilename(String filename) {
        this.fileName = filename;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceLength = voiceTime;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setReceiveUserID(Member user) {
        if( user != null ) {
            this.receiverID = user.getUserId();
        } else {
            this.receiverID = null;
        }
    }

    public String getReceiveUserID(){
        return receiverID;
    }

    public void setReceiverGroupID(Group group) {
        if( group != null ){
            this.receiverGroupID  = group.getID();
        } else {
            this.receiverGroupID = null;
        }
    }

    public String getReceiveGroupID() {
        return receiverGroupID;
    }

    public void setSendStatus(boolean bSend) {
        bSent = bSend;
    }
    public boolean isSent() {
        return bSent;
    }

    public void setReaded (boolean readed) {
        bReaded = readed;
    }

    public boolean isReaded() {
        return bReaded;
    }

    public String getSenderID() {
        return senderID;
    }

    public String getMsgID() {
        return msgID;
    }
    public int getType() {
        return msgType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getSendModel() {
        return sendModel;
    }

    /**
     * Compares the sender with the current user ID on every call, so the result follows whoever is
     * logged in.
     */
    public boolean isMine() {
        String mMineUserID = UserDataManager.getInstance().getUserID();
        return senderID.contentEquals(mMineUserID);
    }


    /**
     * Own messages start as read. Only the path is chosen here and no file is written; for
     * example, sendTime 1234 with the voice type gives <app path>/1234voice.vc.
     */
    public MsgData (int type, int sendModel) {
        this.msgType = type;
        this.sendTime = System.currentTimeMillis();
        this.senderID = UserDataManager.getInstance().getUserID();
        this.sendModel = sendModel;
        bReaded = true;

        String pathDir = Util.getAppPath();
        File voiceDir = new File(pathDir);
        if(!voiceDir.exists()){
            voiceDir.mkdirs();
        }
        if( msgType == TEXT_MSG) {
        } else if( msgType == IMAGE_MSG ) {
            fileName = pathDir + "/" +this.sendTime + IMAGE_FILE_FORMAT;
            File fil = new File(fileName);
        } else if (msgType == VOICE_MSG) {
            fileName = pathDir + "/" + this.sendTime + VOICE_FILE_FORMAT;
            File fil = new File(fileName);
        }
    }

    /**
     * Missing JSON fields become empty strings or zero through the opt methods. Received voice
     * messages start unread and all others start read.
     */
    public MsgData (JSONObject obj) {
        senderID = obj.optString("senderId");
        msgType = obj.optInt("messageType");
        sendTime = obj.optLong("sendTime");
        voiceLength = obj.optInt("messageDuration");
        sendModel = obj.optInt("sendModel");
        msgID = obj.optString("id");

        bReaded = true;
        this.receiverGroupID = obj.optString("chatGroupId");

        String pathDir = Util.getAppPath();
        File voiceDir = new File(pathDir);
        if(!voiceDir.exists()){
            try {
                voiceDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if( msgType == TEXT_MSG) {
            text = obj.optString("content");
        } else {
            FileOutputStream fo = null;
            File fil = null;
            if( msgType == IMAGE_MSG ) {
                // The current time is added to the message ID, so receiving the same ID again
                // gives a different file name, e.g. <app path>/42_<now>image.jpg.
                fileName = pathDir + "/" + msgID + "_" + System.currentTimeMillis() + IMAGE_FILE_FORMAT;
                fil = new File(fileName);
            } else if (msgType == VOICE_MSG) {
                fileName = pathDir + "/" + msgID + "_" + System.currentTimeMillis() + VOICE_FILE_FORMAT;
                fil = new File(fileName);
                bReaded = false;
            }

            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // outer catch handles; write errors are caught separately and only printed.
                byte[] data = Base64.decode(obj.optString("content"), Base64.NO_WRAP);
                try {
                    fo = new FileOutputStream(fil);
                    fo.write(data);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                // Content that is not valid Base64 is kept as plain text
                msgType = TEXT_MSG;
                text = obj.optString("content");
            }
        }
    }

    public String getMsgData(){
        int msgType = getType();
        String msgData = null;
        if( msgType == TEXT_MSG ){
            msgData = getText();
        } else if (msgType == VOICE_MSG || msgType == IMAGE_MSG ) {
            // Reads the whole file and encodes it without line breaks, in the same form the JSON
            // constructor decodes; other types yield null.
            msgData = Base64.encodeToString(FileUtil.read(fileName), Base64.NO_WRAP);
        }
        return msgData;
    }

    /**
     * Deletes the content file if it exists; text messages have no file name, so nothing happens
     * for them.
     */
    public void clear() {
        if( fileName != null ) {
            File file = new File(fileName);
            if(file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * Copies only voice length, file name and text, so both instances then share one file path and
     * clear on either deletes it for both. A null argument makes this a no-op.
     */
    public static void copyInfo(MsgData src, MsgData dest) {
        if( src != null && dest != null ) {
            dest.voiceLength = src.voiceLength;
            dest.fileName = src.fileName;
            dest.text = src.text;
        }
    }
}

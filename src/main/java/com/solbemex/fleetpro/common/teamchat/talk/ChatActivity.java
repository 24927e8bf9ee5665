/*
 * Runs one team chat screen, either one-to-one with the current member or with the current group,
 * and sends text, image and voice messages. Each send starts in createNewMsg, which replaces
 * currentMsg; the message is then added to MsgManager and passed to sendMsg, which hands it to
 * Proxyer. MsgManager is observed so that new messages refresh the shared static adapter. Image
 * work runs on background threads, and those threads refresh the list through a RefreshReceiver
 * broadcast rather than touching the adapter themselves. Saved state keeps the chat mode and the
 * pending message's type and file across activity recreation.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.teamchat.contact.ContactListActivity;
import com.solbemex.fleetpro.common.teamchat.contact.GroupActivity;
import com.solbemex.fleetpro.common.teamchat.contact.GroupInfoActivity;
import com.solbemex.fleetpro.common.teamchat.contact.GroupManager;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkListener;
import com.solbemex.fleetpro.common.ui.TalkEditView;
import com.solbemex.fleetpro.common.util.FileUtil;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.audio.AudioUtil;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements
        ChatListAdapter.DataListener, Observer {
    public final String TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.ChatActivity";
    /**
     * Request codes are matched in onActivityResult. The menu ids below reuse the values 1000 to
     * 1002, but they are matched only in onOptionsItemSelected, so the two sets do not interfere.
     */
    public final int REQUEST_CAMERA_CODE = 1000;
    public final int REQUEST_IMAGE_CODE = 1001;
    public final int REQUEST_PRETEXT_CODE = 1002;
    public final int REQUEST_ADD_MEM_CODE = 1003;
    public static final String CURRENT_MEMBER_TYPE = "CURRENT_MEMBER_TYPE";
    public static final String CURRENT_MSG_TYPE = "CURRENT_MSG_TYPE";
    public static final String CURRENT_MSG_FILE_NAME = "CURRENT_MSG_FILE_NAME";
    /**
     * True when the chat targets the current group rather than the current member. It decides the
     * receiver set in createNewMsg, the title, and whether the group menu items appear.
     */
    private boolean mbWithGroup;
    /**
     * Size limit passed to Util.getBitmapBySize for both camera and gallery images before they are
     * rewritten to the message file.
     */
    private static final int GALLERY_SIZE = 640000;
    private ImageButton textActionBtn;
    private ImageButton recordBtn;
    private View headerView;
    private View textTalkView;
    /**
     * Message being composed. Every createNewMsg call replaces it, so the background threads copy
     * it into a final local first.
     */
    private MsgData currentMsg;
    /**
     * Text of the last typed send, kept so the success callback clears the input box only if it
     * still shows that same text.
     */
    private String sentText;
    /**
     * Static so that the static RefreshReceiver can reach the list and adapter of the live chat
     * screen.
     */
    private static ListView chartList;
    static ChatListAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);

        // Must run before the adapter is built, because mbWithGroup is passed to ChatListAdapter
        // and also read by updateMemberInfo.
        restore(savedInstanceState);

        chartList = (ListView) findViewById(R.id.chart_list);

        recordBtn = (ImageButton) findViewById(R.id.hold_to_talk);
        recordBtn.setOnTouchListener(recordListener);
        textTalkView = (View) findViewById(R.id.talk_text_layout);
        TalkEditView editView = (TalkEditView) findViewById(R.id.talk_text);
        editView.setBackListener(new TalkEditView.Listener() {
            @Override
            public void onClickBack() {
                recoveryStatus();

            }
        });

        textActionBtn = (ImageButton) findViewById(R.id.text_action_btn);
        textActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeTalkWay();
            }
        });

        Button buttonSend = (Button) findViewById(R.id.talk_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendText();
            }
        });

        ImageButton buttonPic = (ImageButton) findViewById(R.id.send_pic);
        buttonPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeySoftInput(ChatActivity.this);

                CharSequence[] items = {getString(R.string.camera), getString(R.string.gallery)};
                AlertDialog.Builder b = new AlertDialog.Builder(ChatActivity.this);
                b.setTitle(R.string.select_from);
                b.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                chatAdapter.stopActivity();
                                startCamera();
                                break;
                            case 1:
                                chatAdapter.stopActivity();
                                startImageLib();
                                break;
                        }
                    }
                });
                b.create().show();
            }
        });

        headerView = View.inflate(this, R.layout.chatlist_header, null);

        // The header acts as a "load more history" row above the messages.
        chartList.addHeaderView(headerView);
        chartList.setAdapter(chatAdapter = new ChatListAdapter(this, this,
                headerView, mbWithGroup));

        updateMemberInfo();
        headerView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              FlurryLog.addLog("ACTION_CHAT_LOAD_HISTORY");
                                              // When onMore returns false there is no earlier
                                              // history to load, so the header row is removed for
                                              // good.
                                              if (!chatAdapter.onMore(view)) {
                                                  chartList.removeHeaderView(view);
                                              }
                                              chatAdapter.notifyDataSetChanged();
                                          }
                                      }

        );
        // The observer registered here is removed in onDestroy. Until then, every MsgManager
        // notification reaches update.
        MsgManager.getInstance().addObserver(this);
        ChatRequest.getInstance().sync();

        // A screen opened with the forward flag sends the message that forward stored in
        // MsgManager, then clears it so a later open does not send it again.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("forward")) {
            reSend(MsgManager.getInstance().getForwardData());
            MsgManager.getInstance().setForwardData(null);
        }
        FlurryLog.addLog("VIEW_CHAT");
    }

    /**
     * The intent's SELECT_GROUP flag sets the mode, and a saved bundle overrides it. A saved type
     * of 0 means no message was pending, because getInt returns 0 when onSaveInstanceState stored
     * no type. Restoring the filename lets a camera result that arrives after recreation still
     * find the captured file.
     */
    private void restore(Bundle icicle) {
        mbWithGroup = getIntent().getBooleanExtra(
                "SELECT_GROUP", false);

        if (icicle != null) {
            mbWithGroup = icicle.getBoolean(CURRENT_MEMBER_TYPE,
                    false);
            int iType = icicle.getInt(CURRENT_MSG_TYPE);
            String oldFileName = icicle.getString(CURRENT_MSG_FILE_NAME);
            if (iType != 0) {
                createNewMsg(iType);
                currentMsg.setFilename(oldFileName);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Type and filename are saved only together, so restore sees either both or a type of 0.
        if (currentMsg != null && currentMsg.getFilename() != null) {
            outState.putString(CURRENT_MSG_FILE_NAME, currentMsg.getFilename());
            outState.putInt(CURRENT_MSG_TYPE, currentMsg.getType());
        }

        outState.putBoolean(CURRENT_MEMBER_TYPE, mbWithGroup);
        super.onSaveInstanceState(outState);
    }

    private void sendText() {
        EditText talkText = (EditText) findViewById(R.id.talk_text);
        String strValue = talkText.getText().toString();

        // Input made only of whitespace, such as "   ", trims to length 0 and is refused with a
        // message.
        if ((strValue == null) || (strValue.trim().length() == 0)) {
            showInfo(getString(R.string.no_text_send));
            return;
        }

        sentText = strValue;
        sendText(strValue);
    }

    /**
     * Also called by reSend, which does not set sentText. A resent text therefore never clears the
     * input box.
     */
    void sendText(String strValue) {
        // type 2: text message
        createNewMsg(2);
        currentMsg.setText(strValue);
        MsgManager.getInstance().addMsg(currentMsg);
        chatAdapter.notifyDataSetChanged();
        sendMsg(currentMsg);
    }

    void updateMemberInfo() {
        String strTitle;

        // Group mode titles the screen with the group name. One-to-one mode uses the chat_with
        // string followed by the member's name.
        if (mbWithGroup) {
            strTitle = GroupManager.getInstance().getCurtGroup()
                    .getName();
        } else {
            String strMember = MemberManager.getInstance().getCurMember().getName();
            strTitle = getString(R.string.chat_with) + strMember;
        }

        setTitle(strTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatAdapter.notifyDataSetChanged();
        // When unread messages exist, the count is reset and a broadcast limited to this package
        // is sent, so the home widget's teamchat action can update.
        if (MsgManager.getInstance().getAllNewMsg() != 0) {
            MsgManager.getInstance().resetNewMsg();
            Intent intent = new Intent();
            intent.setAction("com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.teamchat.app");
            intent.setPackage(getPackageName());
            MobileNowApp.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen zeroes the per-member and per-group message counters.
        MemberManager.getInstance().clearMsgCnt();
        GroupManager.getInstance().clearMsgCnt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the voice message player, so playback does not continue after the screen is
        // hidden.
        AudioUtil.getInstance().releasePlayer(
                "KEY_VOICE_MSG_PLAYER");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only group chats get menu items; a one-to-one chat shows an empty menu.
        if (mbWithGroup) {
            menu.add(Menu.NONE, MENU_ADD_2_GROUP_ID, 0, R.string.action_edit_group);
            menu.add(Menu.NONE, MENU_GROUP_MEMBER_ID, 1, R.string.action_group_members);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the three handled ids, and false for any other item.
        boolean retValue = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            case MENU_ADD_2_GROUP_ID:
                // GroupActivity adds members or leaves the group; leaving returns RESULT_OK.
                startActivityForResult(new Intent(this, GroupActivity.class), REQUEST_ADD_MEM_CODE);
                retValue = true;
                break;
            case MENU_GROUP_MEMBER_ID:
                startActivity(new Intent(this, GroupInfoActivity.class));
                retValue = true;
                break;
        }

        return (retValue);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When text input is showing, the button opens AutoTextActivity seeded with the current text.
     * The text is read before recoveryStatus empties the box, and the chosen text returns through
     * REQUEST_PRETEXT_CODE. Otherwise the button switches to text input.
     */
    public void exchangeTalkWay() {
        if (textTalkView.isShown()) {
            EditText talkText = (EditText) findViewById(R.id.talk_text);
            String strValue = talkText.getText().toString();
            recoveryStatus();
            chatAdapter.stopActivity();

            overridePendingTransition(android.R.anim.fade_out,
                    android.R.anim.fade_in);
            Intent intent = new Intent(this, AutoTextActivity.class);
            intent.putExtra(
                    "PRETEXT_INPUT_STRING_KEY",
                    strValue);
            startActivityForResult(intent,
                    REQUEST_PRETEXT_CODE);
        } else
            showTextInput();
    }

    /**
     * Switches to typing mode by hiding the picture and hold-to-talk buttons, showing the text row
     * and opening the soft keyboard. recoveryStatus undoes each of these steps.
     */
    void showTextInput() {
        textActionBtn.setBackgroundResource(R.drawable.select_text);
        textTalkView.setVisibility(View.VISIBLE);
        ImageButton buttonSendPic = (ImageButton) findViewById(R.id.send_pic);
        buttonSendPic.setVisibility(View.GONE);
        EditText talkText = (EditText) findViewById(R.id.talk_text);

        talkText.requestFocus();
        View holdToTalk = findViewById(R.id.hold_to_talk);
        holdToTalk.setVisibility(View.GONE);
        recordBtn.setVisibility(View.GONE);

        Util.showKeySoftInput(this, findViewById(R.id.talk_text));
    }

    /**
     * Restores voice and picture mode and also discards any typed text.
     */
    public void recoveryStatus() {
        EditText talkText = (EditText) findViewById(R.id.talk_text);
        talkText.setText("");
        textActionBtn
                .setBackgroundResource(R.drawable.text_action_bg);
        Util.hideKeySoftInput(this);
        textTalkView.setVisibility(View.GONE);
        ImageButton buttonSendPic = (ImageButton) findViewById(R.id.send_pic);
        buttonSendPic.setVisibility(View.VISIBLE);
        View holdToTalk = findViewById(R.id.hold_to_talk);
        holdToTalk.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                if (resultCode == RESULT_CANCELED) {
                } else {
                    // Captured because the thread runs later, and a new createNewMsg call on the
                    // UI thread could replace currentMsg in the meantime.
                    final MsgData capturedMsg = currentMsg;
                    new Thread(new Runnable() {
                        public void run() {
                            // The camera wrote the full-size photo to the message file. It is
                            // decoded at the reduced size and written back over that same file
                            // before sending. If decoding fails, the message is neither stored nor
                            // sent.
                            Bitmap bitmapV = Util.getBitmapBySize(capturedMsg.getFilename(), GALLERY_SIZE);
                            if (bitmapV != null) {
                                FileUtil.bitmap2file(bitmapV, new File(capturedMsg.getFilename()));
                                bitmapV.recycle();
                                MsgManager.getInstance().addMsg(capturedMsg);
                                sendMsg(capturedMsg);
                                Intent intent = new Intent();
                                // This thread cannot touch the adapter, so a package-local
                                // broadcast asks RefreshReceiver to refresh the list.
                                intent.setAction(RefreshReceiver.NOTIFICATION_ACTION);
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            }

                        }
                    }).start();
                }
                break;

            case REQUEST_IMAGE_CODE:
                if (resultCode != RESULT_CANCELED) {
                    AlertDialog.Builder alertV = new AlertDialog.Builder(this);
                    // The chosen image is sent only after the user confirms. Cancel drops it
                    // without creating a message.
                    alertV.setMessage("Are you sure to use this image?");
                    alertV.setNegativeButton("Cancel", null);
                    alertV.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendImage(data);
                        }
                    });
                    alertV.show();
                }
                break;

            case REQUEST_ADD_MEM_CODE:
                if (resultCode != RESULT_CANCELED) {
                    // Any result other than cancel closes this chat.
                    finish();
                }
                break;
            case REQUEST_PRETEXT_CODE:
                if (resultCode != RESULT_CANCELED) {
                    // The chosen text reopens text input and fills the box, replacing what was
                    // typed before.
                    String strValue = data.getStringExtra("PRETEXT_STRING_KEY");
                    showTextInput();
                    Util.setInput(this, R.id.talk_text, strValue);
                }
                break;
        }
    }

    private void startCamera() {
        // type 3: image message
        createNewMsg(3);
        Util.captureImage(this, currentMsg.getFilename(), REQUEST_CAMERA_CODE);
    }

    /**
     * The chosen image comes back as a content Uri in onActivityResult under REQUEST_IMAGE_CODE.
     */
    private void startImageLib() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, REQUEST_IMAGE_CODE);
    }

    /**
     * The second MsgData argument is 1 for group chats and 0 for one-to-one chats. The receiver is
     * taken from whichever group or member the managers currently hold.
     */
    private void createNewMsg(int iType) {
        if (mbWithGroup) {
            currentMsg = new MsgData(iType, 1);
            currentMsg.setReceiverGroupID(GroupManager.getInstance().getCurtGroup());
        } else {
            currentMsg = new MsgData(iType, 0);
            currentMsg.setReceiveUserID(MemberManager.getInstance().getCurMember());
        }
    }

    /**
     * The image is decoded at the reduced size on the calling thread. A new message is created
     * only when decoding succeeds, so a failed decode leaves currentMsg unchanged. Any exception
     * is logged and nothing is sent.
     */
    void sendImage(Intent data) {
        Uri imageFileUri = data.getData();
        Log.e("uri", imageFileUri.toString());

        try {
            final Bitmap bitmapBySize = Util.getBitmapBySize(imageFileUri,
                    GALLERY_SIZE);
            if (bitmapBySize != null) {
                createNewMsg(3);
                // Same reason as the camera path: the thread must keep this message even if
                // currentMsg is replaced before it runs.
                final MsgData imageMsg = currentMsg;
                new Thread(new Runnable() {
                    public void run() {
                        File imgF = new File(imageMsg.getFilename());
                        FileUtil.bitmap2file(bitmapBySize, imgF);
                        bitmapBySize.recycle();

                        MsgManager.getInstance().addMsg(imageMsg);
                        sendMsg(imageMsg);

                        Intent intent = new Intent();
                        intent.setAction(RefreshReceiver.NOTIFICATION_ACTION);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                }).start();
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Receives the countdown and the timeout stop for the current recording. A timeout stops
     * through the same reordingStop path as releasing the button.
     */
    AudioUtil.AudioRecordTimeoutListener audioRecordListener = new AudioUtil.AudioRecordTimeoutListener() {
        @Override
        public void recordTimeOut(int leftSecond) {
            showToast(leftSecond + " " + getString(R.string.second_left), Toast.LENGTH_SHORT);
        }

        @Override
        public void recordStopByTimeout() {
            reordingStop();
        }
    };

    View.OnTouchListener recordListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Pressing starts a new voice message and records into its file. Releasing within 500
            // ms discards it. For example, a release 300 ms after creation deletes the message and
            // shows the too-short toast, while a release at 1200 ms stores and sends it.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // type 1: voice message
                createNewMsg(1);
                Log.v("tag", "voice" + currentMsg.getFilename());
                AudioUtil.getInstance().startRecording(currentMsg.getFilename(), MAX_RECORD_DURATION, audioRecordListener);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && currentMsg != null) {
                if (System.currentTimeMillis() - currentMsg.getSendTime() < 500) {
                    Log.v("tag", "voice < 500" + currentMsg.getFilename());
                    currentMsg.clear();
                    currentMsg = null;
                    Toast.makeText(ChatActivity.this, R.string.time_too_short,
                            Toast.LENGTH_SHORT).show();
                    AudioUtil.getInstance().stopRecording();
                } else {
                    reordingStop();
                }
            }
            return false;
        }
    };

    /**
     * Synchronized because two callers can reach it: the button release and the recording timeout
     * listener.
     */
    synchronized void reordingStop() {
        // A positive voice length is treated as meaning the recording was already stopped by the
        // timeout. In that case nothing is stopped, stored or sent again.
        boolean stopByTimeout = currentMsg != null && currentMsg.getVoiceLength() > 0;
        if (!stopByTimeout) {
            // Duration is measured from the message's send time. For example, a message created at
            // t and stopped at t+3200 gets a voice time of 3200 ms.
            long voiceTime = System.currentTimeMillis() - currentMsg.getSendTime();
            currentMsg.setVoiceTime(voiceTime);
            AudioUtil.getInstance().stopRecording();
            Log.v("tag", "voice > 500" + currentMsg.getFilename());
            MsgManager.getInstance().addMsg(currentMsg);
            chatAdapter.notifyDataSetChanged();
            sendMsg(currentMsg);
        }
    }

    void sendMsg(MsgData msg) {
        //only send message to server if not send to myself
        if (msg.getReceiveUserID() == null
                || !msg.getReceiveUserID().contentEquals(
                UserDataManager.getInstance().getUserID())) {
            // Overwrites the receiver with getSelectMember, which is null in group mode. Group
            // messages therefore rely on the receiver group set in createNewMsg.
            msg.setReceiveUserID(getSelectMember());

            Proxyer.getInstance().sendMsg(msg, sendMsgListener);

            // Records the send in analytics, tagged with the message's type label.
            FlurryLog.addLog("ACTION_SEND_MESSAGE", "SEND_MESSAGE_TYPE", msg.getTypeLog());
        }
    }

    Member getSelectMember() {
        return !mbWithGroup ? MemberManager.getInstance().getCurMember() : null;
    }

    NetworkListener sendMsgListener = new NetworkListener() {
        @Override
        public void onSuccessed(String tag, JSONObject response) {
            // The network callback may arrive off the UI thread, so the view change is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EditText talkText = (EditText) findViewById(R.id.talk_text);
                    // Clears the box only if the user has not typed anything new since sending.
                    // For example, after sending "hi", a box still showing "hi" is cleared, but
                    // "hi there" is kept.
                    if (talkText.getText().toString().equals(sentText)) {
                        talkText.setText("");
                        sentText = null;
                    }
                }
            });

        }

        @Override
        public void onFailed(String tag, String message) {
            showToast(message, Toast.LENGTH_SHORT);
            Log.v(TAG, message);
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // MsgManager can notify from any thread, so the refresh is posted to the UI thread, and it
        // is skipped while the screen is not visible.
        if (chatAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisiable()) {
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void reSend(MsgData msg) {
        if (msg == null) {
            return;
        }
        // Only text (2) and image (3) messages are resent; any other type is ignored. A resend
        // always builds a new message aimed at the current chat, copying the old one's details for
        // images.
        switch (msg.getType()) {
            case 2:
                sendText(msg.getText());
                break;
            case 3: {
                createNewMsg(3);
                MsgData.copyInfo(msg, currentMsg);

                MsgManager.getInstance().addMsg(currentMsg);
                sendMsg(currentMsg);

                Intent intent = new Intent();
                intent.setAction(RefreshReceiver.NOTIFICATION_ACTION);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void forward(MsgData msg) {
        MsgManager.getInstance().setForwardData(msg);
        Intent intent = new Intent(this, ContactListActivity.class);

        intent.putExtra("forward", true);
        startActivity(intent);
        finish();
    }

    /**
     * Static so it can be declared as a receiver, which is why it reaches the screen only through
     * the static list and adapter fields.
     */
    public static class RefreshReceiver extends BroadcastReceiver {
        public static final String NOTIFICATION_ACTION = "com.solbemex.fleetpro.common.teamchat.talk.NOTIFICATOIN";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().contentEquals(NOTIFICATION_ACTION)) {
                if (chatAdapter != null) {
                    // Refreshes and starts voice playback only when a ChatActivity is the top
                    // activity and visible, so a broadcast that arrives while the chat is hidden
                    // does nothing.
                    if (MobileNowApp.getInstance().getTopActivity() instanceof ChatActivity
                            && MobileNowApp.getInstance().isTopActivityVisiable()) {
                        chatAdapter.notifyDataSetChanged();
                        chatAdapter.playVoice(chartList);
                    }
                }
            }
        }
    }

    static final int MENU_ADD_2_GROUP_ID = 1000;
    static final int MENU_LEAVE_GROUP_ID = 1001;
    static final int MENU_GROUP_MEMBER_ID = 1002;

    /**
     * Passed to AudioUtil.startRecording as the recording limit; when it is reached,
     * audioRecordListener.recordStopByTimeout ends the recording.
     */
    static final int MAX_RECORD_DURATION = 60*1000;
}

/*
 * Feeds a ListView with the messages of the current group or one-to-one chat held by MsgManager,
 * showing only the newest visiableCnt of them and widening that window through onMore. getView
 * maps each list position into the tail of the message vector, reuses row views through the Msg
 * holder, and lays out each message on the right for the user's own messages or on the left for
 * others, building a fresh content view per message type in getViewByMsg. One AnimationPlay
 * instance is shared by all rows to remember which voice message is playing, so a row rebound
 * while its audio plays gets its animation started again. Refreshes must go through
 * notifyDataSetChanged, because it re-reads the list and toggles the header before the list
 * redraws.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.teamchat.contact.GroupManager;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.audio.AudioUtil;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;

import java.util.Vector;

class ChatListAdapter extends BaseAdapter {
    /**
     * Size of the window of newest messages shown at first, and the step by which onMore widens
     * it.
     */
    static final int VISIABLE_COUNT = 10;

    /**
     * Positions in the R.array.chatpopupitem dialog list; the long-press handler maps the tapped
     * position to reSend or forward through these values, so the array order must match them.
     */
    static final int ITEM_RESEND = 0;
    static final int ITEM_FORWARD = 1;
    /**
     * Receives the user's choice from a message's long-press menu; the adapter never resends or
     * forwards anything itself.
     */
    public interface DataListener {
        void reSend(MsgData msgData);
        void forward(MsgData msgData);
    }
    boolean mbGroup;
    DataListener dataListener;
    Activity mContext;
    /**
     * Replaced by the vector MsgManager returns on each refresh; it stays the empty default when
     * neither a current group nor a current member exists at construction.
     */
    Vector<MsgData> voiceDatas = new Vector<MsgData>();
    /**
     * Send time of the last element at construction; it is set only when the list is non-empty.
     */
    long mLastTime;
    /**
     * Number of newest messages currently exposed; it grows by VISIABLE_COUNT per onMore call and
     * is never reduced.
     */
    int visiableCnt = VISIABLE_COUNT;

    /**
     * Shown only while older messages are hidden above the window; update() toggles it.
     */
    View headerView;
    AnimationPlay animationPlay;

    /**
     * The group list is loaded only when bGroup is set and a current group exists; otherwise the
     * member list is loaded only if a current member exists.
     */
    public ChatListAdapter( Activity c, DataListener dataListener, View v, boolean bGroup) {
        mContext = c;
        mbGroup = bGroup;
        if(mbGroup && GroupManager.getInstance().getCurtGroup() != null ) {
            voiceDatas = MsgManager.getInstance().getMsgList(GroupManager.getInstance().getCurtGroupID());
        } else {
            if( MemberManager.getInstance().getCurMember() != null ){
                voiceDatas = MsgManager.getInstance().getMemberMsgList();
            }
        }
        // The guard covers a null result as well as an empty list before the last element is read.
        if(voiceDatas != null && voiceDatas.size() > 0) {
            MsgData voiceData = voiceDatas.get(voiceDatas.size()-1);

            mLastTime = voiceData.getSendTime();
        }

        headerView = v;
        this.dataListener = dataListener;
        animationPlay = new AnimationPlay();
    }

    public void playVoice(ListView voiceList) {
    }



    @Override
    public int getCount() {
        // Caps the count at the window size. Example: 25 messages with visiableCnt 10 give 10
        // rows, and 4 messages give 4.
        return voiceDatas.size() > visiableCnt ? visiableCnt : voiceDatas.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    /**
     * Widens the window by one step and reports whether messages still remain hidden; the footer
     * argument is not read. Example: with 25 messages, 10 becomes 20 and the call returns true,
     * then 30 returns false. The caller must still call notifyDataSetChanged for the new rows to
     * appear.
     */
    public boolean onMore(View footer) {
        visiableCnt += VISIABLE_COUNT;
        if( visiableCnt >= voiceDatas.size() ){
            return false;
        }
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-fetches the list on every refresh so messages added to MsgManager appear; unlike the
        // constructor, the member branch does not check for a current member.
        if(mbGroup && GroupManager.getInstance().getCurtGroup() != null ) {
            voiceDatas = MsgManager.getInstance().getMsgList(GroupManager.getInstance().getCurtGroupID());
        } else {
            voiceDatas = MsgManager.getInstance().getMemberMsgList();
        }
        // update() runs before super so the header state matches the list the ListView is about to
        // redraw.
        update();
        super.notifyDataSetChanged();
    }
    public void update() {
        // The header is visible exactly while some messages fall outside the window.
        if (voiceDatas.size() > visiableCnt) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        // Positions count from the start of the visible tail. Example: with 25 messages and
        // getCount() 10, index 0 reads element 15 and index 9 reads element 24.
        final MsgData msgData = voiceDatas.get(voiceDatas.size() - getCount() + index);
        Msg msg = null;
        // A new row resolves its child views once and stores them in a Msg holder as its tag,
        // while a recycled row reads the holder back, so every value set below must be reset for
        // each message.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chat_item, null);
            msg = new Msg();
            msg.time = (TextView) convertView.findViewById(R.id.talk_time);
            msg.username = (TextView) convertView.findViewById(R.id.username);
            msg.timelengthR = (TextView) convertView.findViewById(R.id.right_time_length);
            msg.timelengthL = (TextView) convertView.findViewById((R.id.left_time_length));

            msg.iconR = (ImageView) convertView.findViewById(R.id.right_user_icon);
            msg.iconL = (ImageView) convertView.findViewById(R.id.left_user_icon);

            msg.flagL = (ImageView) convertView.findViewById(R.id.left_voice_point);

            msg.dynLyoutL = (FrameLayout) convertView.findViewById(R.id.left_msg_content);
            msg.dynLyoutR = (FrameLayout) convertView.findViewById(R.id.right_msg_content);

            msg.layoutL = (LinearLayout) convertView.findViewById(R.id.left_layout);
            msg.layoutR = (RelativeLayout) convertView.findViewById(R.id.right_layout);

            convertView.setTag(msg);
        } else {
            msg = (Msg) convertView.getTag();
        }

        // Own messages fill the right-hand layout and others the left; each branch hides the
        // opposite layout because a recycled row may have shown either side.
        if (msgData.isMine()) {
            // New layout params each time, since a recycled row may still carry the other side's
            // rules for the name label.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.talk_time);
            msg.username.setLayoutParams(lp);
            msg.username.setGravity(Gravity.RIGHT);

            // Icon choice: an already loaded bitmap, else a download from the image URL into the
            // view, else a placeholder on a blue background.
            Member m = MemberManager.getInstance().getMember(msgData.getSenderID());
            if( m != null && m.getIcon() != null ) {
                Bitmap bitmap = m.getIcon();
                msg.iconR.setBackgroundColor(Color.TRANSPARENT);
                msg.iconR.setImageBitmap(bitmap);
            } else if(m != null && m.getImageUrl() != null ){
                msg.iconR.setBackgroundColor(Color.TRANSPARENT);
                ImageDownloadManager.getInstance().download(m.getImageUrl(), msg.iconR, m.getIconPath(), false);

            }else {
                msg.iconR.setBackgroundColor(mContext.getResources().getColor(R.color.contact_blue));
                msg.iconR.setImageResource(R.drawable.no_profile_image_filler);
            }
            // The own name comes from UserDataManager, while the other branch looks up the
            // sender's name in MemberManager.
            msg.username.setText( UserDataManager.getInstance().getNickname() );
            msg.time.setText(TimeUtil.getSampleDateStr(msgData.getSendTime()));

            msg.layoutL.setVisibility(View.GONE);
            msg.layoutR.setVisibility(View.VISIBLE);
            if (msgData.getType() == MsgData.VOICE_MSG) {
                msg.timelengthR.setVisibility(View.VISIBLE);
                // Milliseconds are rounded to the nearest second: 2499 shows 2 and 2500 shows 3.
                msg.timelengthR.setText(((msgData.getVoiceLength() + 500) / 1000) +  "''" );
            } else {
                msg.timelengthR.setVisibility(View.GONE);
            }

            {
                // The content frame is emptied first because a recycled row still holds the
                // previous message's view.
                msg.dynLyoutR.removeAllViews();
                View view =  getViewByMsg(msgData, msg);
                msg.dynLyoutR.addView(view);
                // The content view is new, so if this message is the one playing, its animation is
                // restarted on it; otherwise the row would show a still icon while the audio
                // plays.
                if( animationPlay.isSameVoice(msgData) ){
                    animationPlay.play(view, R.drawable.voice_play_right);
                }
            }


        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.talk_time);
            msg.username.setLayoutParams(lp);
            msg.username.setGravity(Gravity.LEFT);

            Member m = MemberManager.getInstance().getMember(msgData.getSenderID());
            if( m != null && m.getIcon() != null ) {
                Bitmap bitmap = m.getIcon();
                msg.iconL.setImageBitmap(bitmap);
            } else if(m != null && m.getImageUrl() != null ){
                msg.iconL.setBackgroundColor(Color.TRANSPARENT);
                ImageDownloadManager.getInstance().download(m.getImageUrl(), msg.iconL, m.getIconPath(), false);

            }else {
                msg.iconL.setImageResource(R.drawable.defult_icon);
            }
            msg.username.setText( MemberManager.getInstance().getUserName(msgData.getSenderID()) );
            msg.time.setText(TimeUtil.getSampleDateStr(msgData.getSendTime()));

            msg.layoutR.setVisibility(View.GONE);
            msg.layoutL.setVisibility(View.VISIBLE);
            if (msgData.getType() == MsgData.VOICE_MSG) {
                msg.timelengthL.setVisibility(View.VISIBLE);
                msg.timelengthL.setText(((msgData.getVoiceLength() + 500) / 1000) + "'");
            } else {
                msg.timelengthL.setVisibility(View.GONE);
            }

            {
                msg.dynLyoutL.removeAllViews();
                View view =  getViewByMsg(msgData, msg);
                msg.dynLyoutL.addView(view);
                if( animationPlay.isSameVoice(msgData) ){
                    animationPlay.play(view, R.drawable.voice_play_left);
                }
            }


        }
        return convertView;
    }

    /**
     * Builds the tap handler for a voice message: it stops any running animation, records this
     * message and its image's background as current, then starts playback through AudioUtil. The
     * cast in update requires the background set in getViewByMsg to be an AnimationDrawable.
     */
    private View.OnClickListener getClickListener(final MsgData msgData, final View imgView, final Msg msg){
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (animationPlay.isRunning()) {
                    animationPlay.stop();
                }
                animationPlay.update(msgData, imgView);
                AudioUtil.getInstance().startPlaying(msgData.getFilename(), "KEY_VOICE_MSG_PLAYER", new AudioUtil.Listener() {
                    @Override
                    public void onStop() {
                        // AudioUtil callbacks are posted to the UI thread before they touch views.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the message still recorded as playing is stopped, so a stop
                                // callback from earlier playback does not end the animation of a
                                // message tapped later.
                                if (animationPlay.isSameVoice(msgData)) {
                                    animationPlay.stop();
                                    animationPlay.reset();
                                }
                            }
                        });

                    }

                    @Override
                    public void onStart() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starting playback counts as reading: the unread dot is hidden
                                // and the message is marked read.
                                msg.flagL.setVisibility(View.GONE);
                                msgData.setReaded(true);
                                animationPlay.start();
                            }
                        });
                    }
                });
            }
        };

    }
    /**
     * Builds a new content view for one message and wires listeners onto the row holder's views:
     * voice gets an ImageView with an animated background that is tapped through the surrounding
     * frame, text gets a TextView, and images get a decoded bitmap that opens the file when
     * tapped.
     */
    private View getViewByMsg(final MsgData msgData, final Msg msg) {
        View view = null;

        int type = msgData.getType();
        if( type == MsgData.VOICE_MSG ) {
            view = new ImageView(mContext);
            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            if (msgData.isMine()) {
                imgLp.gravity = Gravity.RIGHT;
                view.setBackgroundResource(R.drawable.voice_play_right);
                msg.dynLyoutR.setOnClickListener(getClickListener(msgData, view, msg));
            } else {
                imgLp.gravity = Gravity.LEFT;
                view.setBackgroundResource(R.drawable.voice_play_left);
                // Incoming voice messages show the unread dot until they are played; the other
                // types hide it because the row may be recycled.
                if( msgData.isReaded() == false ) {
                    msg.flagL.setVisibility(View.VISIBLE);
                } else {
                    msg.flagL.setVisibility(View.GONE);
                }
                msg.dynLyoutL .setOnClickListener(getClickListener(msgData, view, msg));
            }
            view.setLayoutParams(imgLp);

        } else if (type == MsgData.TEXT_MSG) {
            msg.flagL.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            TextView text = new TextView(mContext);
            text.setText(msgData.getText());
            text.setTextSize(16);
            text.setPadding(6, 2, 6, 2);
            text.setTextColor(Color.BLACK);
            view = text;
            view.setLayoutParams(lp);
        } else if ( type == MsgData.IMAGE_MSG) {
            msg.flagL.setVisibility(View.GONE);
            final String filename = msgData.getFilename();
            view = new ImageView(mContext);
            // Decoded from the message's file with arguments 100 and 100; tapping opens the file
            // through the intent from Util.getImageFileIntent.
            Bitmap bitmap = Util.decodeImageFile(msgData.getFilename(), 100, 100);
            ((ImageView)view).setImageBitmap(bitmap);
            ((ImageView)view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(Util.getImageFileIntent (filename));
                }
            });
        }

        // Tapping the side layout hides the soft keyboard and calls recoveryStatus, which requires
        // mContext to be a ChatActivity or the cast throws.
        if( msgData.isMine() ){
            msg.layoutR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeySoftInput(mContext);
                    ((ChatActivity)mContext).recoveryStatus();
                }
            });
        } else {
            msg.layoutL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeySoftInput(mContext);
                    ((ChatActivity)mContext).recoveryStatus();
                }
            });
                }
        // Voice messages get no long-press menu; the other types offer the chatpopupitem entries.
        if( type != MsgData.VOICE_MSG ) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setItems(R.array.chatpopupitem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Positions other than ITEM_RESEND and ITEM_FORWARD are ignored.
                            switch (which) {
                                case ITEM_RESEND:
                                    dataListener.reSend(msgData);
                                    break;
                                case ITEM_FORWARD:
                                    dataListener.forward(msgData);
                                    break;
                            }
                        }
                    });
                    builder.show();
                    return true;
                }
            });

        }

        return view;
    }


    /**
     * Clears the record of the playing message so no later rebind restarts its animation; the
     * drawable itself is not stopped here.
     */
    public  void stopActivity(){
        animationPlay.reset();
    }
    /**
     * Single record of the playing voice message, identified by send time and sender ID, so any
     * MsgData with the same pair counts as the same voice.
     */
    class AnimationPlay {

        String senderID;

        AnimationDrawable voiceAnim;
        /**
         * -1 means nothing is playing; isSameVoice tests for a positive value before reading
         * senderID, which stays null until update sets it.
         */
        long sendTime = -1;
        private boolean isSameVoice(MsgData msgData) {
            return msgData != null && msgData.getType() == MsgData.VOICE_MSG && sendTime > 0 && sendTime == msgData.getSendTime() && senderID.equals(msgData.getSenderID());
        }

        private void play(View view,int id){

            // Loads a fresh AnimationDrawable from the resource and makes it current, so stop and
            // isRunning then act on this view.
            voiceAnim = (AnimationDrawable) mContext.getResources().getDrawable(id);
            view.setBackgroundDrawable(voiceAnim);
            start();
        }
        private  void start(){
            voiceAnim.start();
        }
        private boolean isRunning(){
            if(voiceAnim != null)
                return voiceAnim.isRunning();
            else
                return false;
        }
        private void stop(){
            // Requires voiceAnim to have been set by play or update; selectDrawable(0) returns the
            // icon to its first frame.
            voiceAnim.stop();
            voiceAnim.selectDrawable(0);
        }
        private void reset(){
            sendTime = -1;
            senderID = "";
        }
        private void update(MsgData msgData, View view){
            voiceAnim = (AnimationDrawable) view.getBackground();
            sendTime = msgData.getSendTime();
            senderID = msgData.getSenderID();
        }
    }


    /**
     * Row view holder with the child views of one chat_item row, looked up once and kept as the
     * row's tag; L fields serve other senders and R fields the user's own messages.
     */
    class Msg {
        TextView time;
        TextView timelengthR;
        TextView timelengthL;
        TextView username;

        ImageView iconR;
        ImageView iconL;

        ImageView flagL;

        FrameLayout dynLyoutL;
        FrameLayout dynLyoutR;
        LinearLayout layoutL;
        RelativeLayout layoutR;
    }
}

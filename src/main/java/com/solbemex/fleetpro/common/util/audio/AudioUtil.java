/*
 * Manages voice playback and microphone recording through one shared instance. Each startPlaying
 * call runs on a new thread and keeps at most one MediaPlayer, plus the file it plays, per key in
 * two maps that are changed under the instance monitor. Asking a key to play the file it is
 * already playing stops it instead of restarting it. Recording sets up the MediaRecorder for AMR
 * narrowband and hands the maximum duration to RecordHandler, which posts a warning ten seconds
 * before the end and a timeout callback at the end; stopRecording cancels both.
 */
package com.solbemex.fleetpro.common.util.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class AudioUtil {
    public static final String KEY_VOICE_MSG_PLAYER = "KEY_VOICE_MSG_PLAYER";
    public static final String KEY_NOTIFICATION_PLAYER = "KEY_NOTIFICATION_PLAYER";
    public static final String KEY_OTHERS_PLAYER = "KEY_OTHERS_PLAYER";
    private static String LOG_TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.util.AudioUtil";

    private static AudioUtil instance=new AudioUtil();
    private MediaRecorder recorder;
    static MediaPlayer player;
    private Vector<String> audioKeys=new Vector<String>();
    /**
     * One player per key; an entry goes away on completion, on releasePlayer, or when the same key
     * is asked to play again.
     */
    private HashMap<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();
    /**
     * File path each key's player was created from, kept in step with players and used to spot a
     * repeated request.
     */
    private HashMap<String, String> resFiles = new HashMap<String, String>();
    RecordHandler recordHandler=new RecordHandler();

    private AudioUtil(){
        initRecorder();
        initPlayer();
    }

    public static AudioUtil getInstance(){
        return instance;
    }

    private void initRecorder(){
        if ((recorder) == null) {
            recorder = new MediaRecorder();
        }
    }
    private void initPlayer(){
        if (player == null) {
            player = new MediaPlayer();
        }
    }
    /** Start Playing */

    public void startPlaying(final String filePath, final String key, final Listener listener){
        // MediaPlayer.create prepares the file synchronously, so the work runs on its own thread
        // and the caller returns at once.
        new Thread(new Runnable() {
            public void run() {
                playing(filePath, key, listener);
            }
        }).start();
    }

    /**
     * Synchronized so that concurrent playback threads and completion callbacks see and update
     * both maps consistently.
     */
    private synchronized void playing(final String filePath, final String key, final Listener listener){
        MediaPlayer p0 = players.get(key);
        if (p0 != null) {
            if (p0.isPlaying()) {
                p0.stop();
                p0.release();
            }
            players.remove(key);
            String fp0 = resFiles.get(key);
            // Playing the same file again acts as a toggle: stop it and do not restart
            if (fp0 != null && fp0.contentEquals(filePath)) {
                resFiles.remove(key);
                return;
            } else {
                resFiles.remove(key);
            }
        }

        // create returns null when the file cannot be opened or prepared; then nothing is stored
        // and the listener gets neither callback.
        MediaPlayer player = MediaPlayer.create(MobileNowApp.getInstance(), Uri.fromFile(new File(filePath)));

        if(player!=null){
            players.put(key, player);
            resFiles.put(key, filePath);


            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (AudioUtil.this) {
                        mp.release();
                        // Entries are cleared only if they still belong to this player, because a
                        // newer request under the same key may already have replaced it.
                        if (players.get(key) == mp) {
                            resFiles.remove(key);
                            players.remove(key);
                        }
                    }
                    // onStop runs after the monitor is released, once the player has been freed.
                    if(listener!=null){
                        listener.onStop();
                    }
                }
            });

            player.start();
            if(listener!=null){
                listener.onStart();
            }
        }
    }

    /**
     * Covers the three predefined keys only; players stored under any other key stay alive.
     */
    public void releaseAllPlayer() {
        releasePlayer(AudioUtil.KEY_VOICE_MSG_PLAYER);
        releasePlayer(AudioUtil.KEY_NOTIFICATION_PLAYER);
        releasePlayer(AudioUtil.KEY_OTHERS_PLAYER);
    }

    /**
     * A key with no player is a no-op apart from removing its path entry.
     */
    public void releasePlayer(String key) {
        releasePlayer(players.get(key));
        resFiles.remove(key);
        players.remove(key);
    }

    private void releasePlayer(MediaPlayer mp) {
        if(mp != null){
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.release();
        }
    }

    /** Start Recording  */
    public void startRecording(String filePath, int maxSeconds, final AudioRecordTimeoutListener listener){
        // Recreates the recorder, since a failed start, stopRecording and releaseRecording all
        // leave it null.
        initRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // setMaxDuration takes milliseconds, so maxSeconds is used as a millisecond count here
            // and in RecordHandler; 60000 means one minute.
            recorder.setMaxDuration(maxSeconds);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // A failed setup is logged and the recorder is released. No timeout callbacks are scheduled.
            Log.e(LOG_TAG, "prepare() failed");
            recorder.release();
            recorder = null;
            return;
        }
        // Timers are scheduled only after the recorder has actually started.
        recordHandler.start(maxSeconds, listener);
    }

    /** Release the Recorder */
    public void stopRecording(){
        if(recorder != null){
            try {
                // stop can throw, for example when called almost immediately after start; release
                // still runs in the finally block.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
            }
        }
        // Pending timeout callbacks are cancelled even when no recorder exists.
        recordHandler.stop();
        recorder = null;
    }
    /**
     * Releases without calling stop and leaves any scheduled timeout callbacks in place.
     */
    public void releaseRecording(){
        if(recorder != null){
            try {
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
    }

    public static interface Listener{
        public void onStart();
        public void onStop();
    }
    public static interface AudioRecordTimeoutListener{
        public void recordTimeOut(int second);
        public void recordStopByTimeout();
    }
    class RecordHandler{
        /**
         * Bound to the Looper of the thread that constructs AudioUtil, so the warning and timeout
         * callbacks run on that thread.
         */
        Handler handler=new Handler();
        Runnable stop;
        Runnable alert;

        void start(final int maxSecond, final AudioRecordTimeoutListener listener){
            // Cancels the callbacks of any earlier recording so only one warning and one timeout
            // are pending.
            stop();
            final long starttime=System.currentTimeMillis();
            alert=new Runnable() {
                @Override
                public void run() {
                    // Remaining milliseconds since start; with maxSecond 60000 and the warning
                    // firing at about 50000 ms, this is about 10000, reported as 10 seconds.
                    long timeout10SecBeforeStop=maxSecond - (System.currentTimeMillis() - starttime);
                    listener.recordTimeOut((int) (timeout10SecBeforeStop/1000));
                }
            };
            stop=new Runnable() {

                @Override
                public void run() {
                    listener.recordStopByTimeout();
                    Log.d("RecordHandler:", "postDelayed(stop,");
                }
            };
            // Warn 10 seconds before the maximum duration, then report the timeout
            handler.postDelayed(alert, maxSecond - 10000);
            // With maxSecond below 10000 the warning delay is negative and the warning runs as
            // soon as the handler gets to it.
            handler.postDelayed(stop, maxSecond);
        }

        void stop(){
            handler.removeCallbacks(alert);
            handler.removeCallbacks(stop);
        }
    }
}

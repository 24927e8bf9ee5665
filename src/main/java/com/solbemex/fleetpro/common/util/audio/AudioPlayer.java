/*
 * Plays raw audio resources on background threads, with a pause mode that holds back requests.
 * addToQueue either starts a playback thread at once or, while paused, stores the resource id in
 * buffer, skipping ids already stored. resume starts a thread for every buffered id in the order
 * they were added, then clears the pause flag and the buffer. Each AudioJob holds the static
 * ONE_AUDIO_PLAYER_LOCKER for the whole sound, so only one sound plays at a time, though waiting
 * threads acquire it in no fixed order.
 */
package com.solbemex.fleetpro.common.util.audio;

import android.media.MediaPlayer;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

public class AudioPlayer {

    /**
     * Created eagerly; the constructor is package-private, so callers outside the package reach
     * the player only through getInstance.
     */
    static AudioPlayer instance=new AudioPlayer();
    boolean isPause;
    /**
     * Resource ids requested while paused, each stored at most once because addToQueue checks
     * isExist first.
     */
    Vector<Integer> buffer=new Vector<Integer>();
    static final Object ONE_AUDIO_PLAYER_LOCKER = new Object();

    AudioPlayer(){
        
    }
    
    public static AudioPlayer getInstance() {
        return instance;
    }
    
    public synchronized void pause(){
        this.isPause=true;
    }
    public synchronized void resume(){
        // Each buffered id gets its own thread here; because of the shared static lock these
        // sounds still play one after another.
        for(int i=0;i<buffer.size(); i++){
            play(buffer.get(i));
        }
        this.isPause=false;
        buffer.clear();
    }
    public synchronized void addToQueue(int resId) {
        if(this.isPause==false){
            play(resId);
        }else if(isExist(resId)==false){
            buffer.add(new Integer(resId));
        }
    }
    void play(int resId){
        Thread t = new Thread(new AudioJob(resId));
        t.start();
    }
    /**
     * Linear scan; the Integer from the vector is unboxed for the comparison with the int id.
     */
    boolean isExist(int resId){
        boolean i=false;
        for(int x=0;x<buffer.size(); x++){
            if(buffer.get(x)==resId){
                i=true;
                break;
            }
        }
        return i;
    }

    /**
     * Returns the live vector itself, so changes made through it affect what resume will play.
     */
    public Vector<Integer> getBuffer() {
        return this.buffer;
    }

    class AudioJob implements Runnable{
        int resId;
        public AudioJob(int resId){
            this.resId=resId;
        }

        @Override
        public void run() {
            // Only one sound is played at a time; wait until the current one completes
            synchronized (ONE_AUDIO_PLAYER_LOCKER) {
                // Per-job monitor used only to block this thread until the completion callback
                // signals the end of the sound.
                final Object lock = new Object();
                try {
                    MediaPlayer mediaPlayer = MediaPlayer.create(MobileNowApp.getInstance(), resId);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    });
                    Util.ensureMediaVolume();
                    // Started under the lock, so the completion's notify cannot come before the wait.
                    synchronized (lock) {
                        mediaPlayer.start();
                        // wait releases only this job's lock, not ONE_AUDIO_PLAYER_LOCKER, so
                        // other jobs stay blocked until this sound completes.
                        lock.wait();
                    }
                } catch (Throwable e) {
                    // Any failure, such as create returning null for an unplayable resource, ends
                    // this job and frees the shared lock for the next sound.
                    e.printStackTrace();
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        }
    }
}

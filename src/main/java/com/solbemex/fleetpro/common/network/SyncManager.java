/*
 * Keeps a persistent queue of url/body pairs in a BaseRecorder named networkdata and sends them
 * one at a time on a background thread. send() appends a record and wakes the worker. The worker
 * walks every stored key, posts each record through RequestManager with login required, and blocks
 * on sendingMutex until this object's requestSuccessed or requestFailed callback sets
 * sendingAnswered. Only a success removes the record, so failed ones stay queued for the next
 * pass. start() must be called before anything is sent, and stop() clears isRunning and wakes both
 * waits.
 */
package com.solbemex.fleetpro.common.network;

import com.solbemex.fleetpro.common.database.BaseRecorder;

import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncManager implements RequestManager.RequestListener {
    static final String KEY = "NetworkManger";
    static final int INDEX_URL = 0;
    static final int INDEX_DATA = 1;
    static SyncManager instance = new SyncManager();
    String sendingDataKey;
    Object sendingMutex = new Object();
    boolean sendingAnswered;
    Object newTaskMutex = new Object();
    BaseRecorder rm;
    boolean isRunning;

    SyncManager() {
        setRecordManager(new BaseRecorder("networkdata"));
    }

    public static SyncManager getInstance() {
        return instance;
    }

    public void start() {
        isRunning = true;
        new Thread(new Runnable() {

            @Override
            public void run() {

                while (isRunning) {
                    try {
                        // send
                        Enumeration<String> keys = rm.getKeys().elements();
                        while (keys.hasMoreElements()) {
                            sendingDataKey = keys.nextElement();
                            String[] data = getRecordData(rm.get(sendingDataKey));
                            // The flag is cleared before sending so an answer that arrives quickly
                            // is not lost; in that case the wait below returns at once.
                            synchronized (sendingMutex) {
                                sendingAnswered = false;
                            }
                            RequestManager.getInstance().sendRequest(data[INDEX_URL], data[INDEX_DATA],
                                    SyncManager.this, true);

                            synchronized (sendingMutex) {
                                // The loop also ends when stop() clears isRunning, so a request
                                // that never gets an answer does not hold the thread forever.
                                while (!sendingAnswered && isRunning) {
                                    sendingMutex.wait();
                                }
                            }
                        }

                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        System.out.println("##Throwable wait s e" + e1.getMessage());
                    }

                    // waiting for new data
                    synchronized (newTaskMutex) {
                        try {
                            // With an empty queue the thread sleeps until send() or stop()
                            // notifies; otherwise it retries the remaining records after at most
                            // 20 seconds.
                            if (rm.getKeys().size() == 0) {
                                newTaskMutex.wait();
                            } else {
                                newTaskMutex.wait(20 * 1000);
                            }
                            System.out.println("##wait new data to send ");
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }


                }
            }
        }).start();


    }

    public void stop() {
        this.isRunning = false;
        synchronized (sendingMutex) {
            this.sendingMutex.notify();
        }

        synchronized (newTaskMutex) {
            newTaskMutex.notify();
        }
    }

    byte[] getRecordFormat(String url, String data) {
        JSONArray array = new JSONArray();
        array.put(url);
        array.put(data);
        // For url "u" and data "d" the record bytes are the text ["u","d"], which getRecordData
        // reads back by index.
        return array.toString().getBytes();
    }

    String[] getRecordData(byte[] data) {
        String[] array = new String[2];
        try {
            JSONArray json = new JSONArray(new String(data));
            array[INDEX_URL] = json.getString(INDEX_URL);
            array[INDEX_DATA] = json.getString(INDEX_DATA);
        } catch (Exception e) {
            // On a parse error, the entries not yet read stay null.
            e.printStackTrace();
        }
        return array;
    }

    public synchronized void send(String url, String data) {
        rm.add(getRecordFormat(url, data));

        synchronized (newTaskMutex) {
            newTaskMutex.notify();
        }
    }

    public void send(String url, JSONObject json) {
        send(url, json.toString());
    }

    void setRecordManager(BaseRecorder rm) {
        this.rm = rm;
    }

    @Override
    public void requestSuccessed(String json) {
        try {
            System.out.println("##delete sendingDataKey" + sendingDataKey);
            rm.remove(sendingDataKey);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        synchronized (sendingMutex) {
            sendingAnswered = true;
            sendingMutex.notify();
        }
        System.out.println("##unlock successed ");

    }

    @Override
    public void requestFailed(String error) {
        synchronized (sendingMutex) {
            sendingAnswered = true;
            sendingMutex.notify();
        }
        System.out.println("##unlock requestFailed sendingDataKey" + sendingDataKey);
    }

}

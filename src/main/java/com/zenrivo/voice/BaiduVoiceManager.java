/*
 * Records the player's voice from the microphone to a file, asks the FN SDK's "baiduSpeechToText"
 * function for its text, and plays recordings back. A recording ends when FinishRecordVoice is
 * called or by itself after its maximum length; Unity then gets "OnEndSpeak" with the result code,
 * the file's path and the recognised text (the SDK's message on failure), joined by MainActivity's
 * separator. The fix string set by SetFixStr goes along with each recognition.
 */
package com.zenrivo.voice;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.zenrivo.unity.MainActivity;

import java.io.File;

public class BaiduVoiceManager {
    private static BaiduVoiceManager m_instance;

    private Activity m_activity;
    private Handler m_handler;
    private MediaRecorder m_recorder;
    private MediaPlayer m_player;
    private String m_recordPath;
    /**
     * Sent as fixStr with every recognition; it is empty until SetFixStr is called.
     */
    private String m_fixStr = "";

    /**
     * Posted for the recording's maximum length, so a recording that is never finished still ends
     * and is recognised.
     */
    private final Runnable m_maxTimeReached = new Runnable() {
        @Override
        public void run() {
            FinishRecordVoice();
        }
    };

    public static BaiduVoiceManager GetInstance() {
        if (m_instance == null) {
            m_instance = new BaiduVoiceManager();
        }
        return m_instance;
    }

    /**
     * Must run before recording, because the max-length timer is posted on m_handler and
     * recognition passes m_activity.
     */
    public void Init(Activity activity) {
        m_activity = activity;
        m_handler = new Handler(Looper.getMainLooper());
    }

    public void SetFixStr(String fixStr) {
        m_fixStr = fixStr;
    }

    public void StartRecordVoice(String path, int maxSeconds) {
        // Any recording in progress is stopped without recognition; its file stays but is never
        // sent.
        StopRecorder();
        m_recordPath = path;
        try {
            m_recorder = new MediaRecorder();
            m_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The format and encoder are set before setOutputFile and prepare, the order
            // MediaRecorder requires.
            m_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            m_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            m_recorder.setOutputFile(path);
            m_recorder.prepare();
            m_recorder.start();
            // For example, maxSeconds 10 schedules FinishRecordVoice 10000 ms later. The long
            // multiply keeps large values from overflowing an int.
            m_handler.postDelayed(m_maxTimeReached, maxSeconds * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup releases the half-built recorder, and no event reaches Unity.
            StopRecorder();
        }
    }

    public void FinishRecordVoice() {
        // Returns quietly when nothing is recording, so a second finish sends nothing.
        if (!StopRecorder()) {
            return;
        }
        // The path is copied before the asynchronous call, so a new recording cannot change what
        // this callback reports.
        final String path = m_recordPath;
        SsjjFNParams params = new SsjjFNParams();
        params.put("path", path);
        params.put("fixStr", m_fixStr);
        SsjjFNSDK.getInstance().invoke(m_activity, "baiduSpeechToText", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                // Code 0 with a result sends the result's text; any other outcome sends msg in its
                // place. With separator "|", code 0, path /a.amr and text "hi" give "0|/a.amr|hi".
                String text = code == 0 && result != null ? result.get("text") : msg;
                String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
                MainActivity.GetInstance().CallUnity("OnEndSpeak", code + sep + path + sep + text);
            }
        });
    }

    public void CancelRecordVoice() {
        if (StopRecorder()) {
            // The file is deleted only when a recording was actually stopped here.
            new File(m_recordPath).delete();
        }
    }

    public void StartPlayVoice(String path) {
        // Only one playback runs at a time: starting another stops the current one first.
        StopPlayVoice();
        try {
            m_player = new MediaPlayer();
            m_player.setDataSource(path);
            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    StopPlayVoice();
                }
            });
            m_player.prepare();
            m_player.start();
        } catch (Exception e) {
            e.printStackTrace();
            StopPlayVoice();
        }
    }

    public void StopPlayVoice() {
        if (m_player != null) {
            try {
                // stop can throw IllegalStateException, for example after a failed prepare. It is
                // caught so that release still runs.
                m_player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            m_player.release();
            m_player = null;
        }
    }

    /** Ends the recording in progress; false when there is none. */
    private boolean StopRecorder() {
        if (m_handler != null) {
            // Cancels the pending max-length timer even when no recorder exists.
            m_handler.removeCallbacks(m_maxTimeReached);
        }
        if (m_recorder == null) {
            return false;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when it
            // is called right after start. The recorder is still released and true is returned.
            m_recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        m_recorder.release();
        m_recorder = null;
        return true;
    }
}

/*
 * Runs one round of speech recognition for a caller. startListening asks for RECORD_AUDIO, the
 * host Activity must forward its permission result to onRequestPermissionsResult, and only a grant
 * leads to listen. Results come back through the RecognitionListener callbacks, where the first
 * text goes to OnResultListener; release frees the recognizer.
 */
package com.vr.model.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import common.util.CommonUtils;
import common.util.ToastUtils;

/** Speech-to-text through the system SpeechRecognizer; asks for RECORD_AUDIO first. */
public class VoiceHelper implements RecognitionListener {
    private static final int REQUEST_RECORD_AUDIO = 301;
    /**
     * Created on the first listen and reused for later rounds until release sets it back to null.
     */
    private SpeechRecognizer mRecognizer;
    private OnResultListener mListener;

    public interface OnResultListener {
        void onResult(String text);
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    public void startListening(Activity activity) {
        // The request is made through the Activity, so its result arrives there and must be passed
        // on here.
        CommonUtils.requestPermissions(activity, REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /** The context is the Activity that asked for the permission. */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_RECORD_AUDIO) return;
        if (CommonUtils.isAllGranted(permissions, grantResults)) {
            listen(context);
        } else {
            ToastUtils.show("未获得录音权限");
        }
    }

    private void listen(Context context) {
        // On a device without a recognition service, a toast is shown and nothing starts.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            ToastUtils.show("语音识别不可用");
            return;
        }
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Free-form dictation with the language set to zh-CN.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        mRecognizer.startListening(intent);
        ToastUtils.show("请说话");
    }

    public void release() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first candidate is passed on; an empty list, or no listener, is ignored.
        if (texts != null && !texts.isEmpty() && mListener != null) mListener.onResult(texts.get(0));
    }

    @Override
    public void onError(int error) {
        // Every error code gets the same retry toast.
        ToastUtils.show("没有听清，请重试");
    }

    /**
     * The remaining callbacks are not needed and do nothing.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}

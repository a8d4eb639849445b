/*
 * Switches the device's audio to call settings while a call runs and restores it afterwards. start
 * saves the current mode, speakerphone and mute state, takes transient focus and sets
 * communication mode. stop puts back exactly what start saved. The running flag makes both calls
 * idempotent, so repeated or unmatched calls do no harm. The output is picked once, at start; a
 * headset plugged in later is not followed.
 */
package org.bradarex.apprtc;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Audio for the call: communication mode, audio focus and the loudspeaker (or the wired headset when one is in),
 * and the microphone mute; stop() puts the device back as it was.
 */
public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    /**
     * Ignores focus changes; it is kept in a field because abandonAudioFocus must receive the same
     * listener instance.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { };
    /**
     * The saved values are valid only while running is true; they are written in start and read in
     * stop.
     */
    private boolean running, savedSpeakerphone, savedMicrophoneMute;
    private int savedMode;

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioManagerEvents events) {
        // A second start would otherwise overwrite the saved state with the call settings, and
        // stop could no longer restore the original.
        if (running) {
            return;
        }
        running = true;
        // Saved before any change below, so these are the device's settings from before the call.
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Always unmuted at the start of a call, whatever the saved state was.
        setMicrophoneMute(false);
        // With a wired headset in, the speaker is turned off and sound goes to the headset;
        // otherwise the loudspeaker is used.
        AudioDevice device = audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (events != null) {
            // The reported set is always the chosen device plus EARPIECE; events may be null.
            events.onAudioDeviceChanged(device, EnumSet.of(device, AudioDevice.EARPIECE));
        }
    }

    public void stop() {
        // Calling stop without a start, or calling it twice, changes nothing.
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        // Mode is restored after the speaker and mute settings, and focus is given up last.
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(focusListener);
    }

    public void setMicrophoneMute(boolean on) {
        audioManager.setMicrophoneMute(on);
    }
}

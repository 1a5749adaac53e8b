package com.example.modulerhymingvoice;

/**
 * Receives the rhythm level measured by UZModuleRhymingVoice (pitch / 100 - 3; negative when no
 * clear pitch), on the main thread.
 */
public interface RhythmListener {
    void getRhythm(int volume);
}

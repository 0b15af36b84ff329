/*
 * Declares the single method that fills a SpeechActivity's injected fields.
 */
package com.welretro.smartbook.settings;

public interface SpeechActivity_GeneratedInjector {

    void injectSpeechActivity(SpeechActivity activity);

}

/*
 * Declares the single method that fills a PronunciationActivity's injected fields.
 */
package com.welretro.smartbook.settings.pronunciation;

public interface PronunciationActivity_GeneratedInjector {

    void injectPronunciationActivity(PronunciationActivity activity);

}

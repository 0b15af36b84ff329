/*
 * Base class for TranslationActivity that requests member injection once the activity's context
 * becomes available. It casts itself to the component holder and calls injectTranslationActivity
 * on that component.
 */
package kurs.englishteacher.translating;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import kurs.englishteacher.activities.BaseActivity;

public abstract class Hilt_TranslationActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_TranslationActivity() {
        super();
        // The listener is registered in the constructor, so injection runs when the context
        // attaches during onCreate, before subclass code uses injected fields.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag limits injection to a single pass, even if inject is called both directly and
        // from the listener.
        if (!injected) {
            injected = true;
            ((TranslationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTranslationActivity(UnsafeCasts.unsafeCast(this));
        }
    }
}

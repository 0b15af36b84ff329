// Stand-in for com.google.android.gms:play-services-tasks (Google Play services are not rebuilt).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}

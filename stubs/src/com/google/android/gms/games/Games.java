// Stand-in for com.google.android.gms:play-services-games (Google Play Games is a service that is
// not rebuilt): the scope a sign-in asks for.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Scope;

public class Games {
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
}

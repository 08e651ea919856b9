/*
 * Stores the signed-in user's session in a private SharedPreferences file: a login flag and id, a
 * token and a profile picture URL. One editor is created in the constructor and reused by every
 * setter, each of which applies its change asynchronously. clearSession wipes every key and
 * commits synchronously, after which isLoggedIn reads false and the getters return their defaults.
 */
package com.obnelio.job.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnelio.job.constants.Constants;

public class SessionManager {

    private static final String TAG = SessionManager.class.getSimpleName();

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext;

    private static final String SHARED_PREF_NAME = "UserSession";
    private static final String OBNELIO_USER_LOGIN_STATUS = "is_login";
    private static final String OBNELIO_USER_LOGIN_ID = "login_id";
    private static final String OBNELIO_USER_TOKEN = "token";
    private static final String OBNELIO_USER_PROFILE_PIC = "profile_pic";

    public SessionManager(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public void setLoginSession(int loginId) {
        Log.i(TAG, "Login Session is created");
        mEditor.putBoolean(OBNELIO_USER_LOGIN_STATUS, true);
        mEditor.putInt(OBNELIO_USER_LOGIN_ID, loginId);
        mEditor.apply();
    }

    public int getLoginId() {
        Log.i(TAG, "Getting Login ID");
        // Returns Constants.KEY_LOGIN_ID_DEFAULT_VALUE when no id is stored, including after
        // clearSession.
        return mPreferences.getInt(OBNELIO_USER_LOGIN_ID, Constants.KEY_LOGIN_ID_DEFAULT_VALUE);
    }

    public void setUserToken(String userToken) {
        Log.i(TAG, "Obnelio User Token is Stored");
        mEditor.putString(OBNELIO_USER_TOKEN, userToken);
        mEditor.apply();
    }

    public String getObnelioUserToken() {
        Log.i(TAG, "Getting user Token");
        // Gives an empty string, not null, when nothing is stored.
        return mPreferences.getString(OBNELIO_USER_TOKEN, "");
    }

    public void setProfilePicUrl(String profilePicUrl) {
        Log.i(TAG, "Obnelio User Profile Pic is Stored");
        mEditor.putString(OBNELIO_USER_PROFILE_PIC, profilePicUrl);
        mEditor.apply();
    }

    public String getProfilePicUrl() {
        Log.i(TAG, "Getting user Profile Pic");
        return mPreferences.getString(OBNELIO_USER_PROFILE_PIC, "");
    }


    public void clearSession() {
        Log.i(TAG, "Clearing the session");
        mEditor.clear();
        // commit blocks until the write finishes, so the cleared state is saved before the caller
        // continues, unlike the apply calls above.
        mEditor.commit();
    }

    public boolean isLoggedIn() {
        return mPreferences.getBoolean(OBNELIO_USER_LOGIN_STATUS, false);
    }

}

// Local stand-in for the LeanCloud SDK's AVUser: users live in _User.json of the store (with a
// password field); the current user is kept in _currentUser.json until logOut; password-reset SMS
// codes are made at random, kept in _SmsCode.json and printed to the log.
package com.avos.avoscloud;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class AVUser extends AVObject {
    private static final String CURRENT = "_currentUser.json";
    private static final long SMS_CODE_LIFETIME = 10 * 60 * 1000L;
    private static AVUser current;
    /** The _currentUser.json that current was read from, and when it was last written. */
    private static String currentSource;

    AVUser() {
        super("_User");
    }

    public String getUsername() {
        return getString("username");
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public static AVUser getCurrentUser() {
        synchronized (Store.class) {
            File dir = Store.dirOrNull();
            File file = new File(dir, CURRENT);
            String source = file.getAbsolutePath() + "@" + file.lastModified();
            if (dir != null && !source.equals(currentSource)) {
                currentSource = source;
                current = null;
                try {
                    Object row = Store.readJson(CURRENT);
                    if (row instanceof JSONObject) {
                        current = (AVUser) create("_User");
                        current.fill((JSONObject) row);
                    }
                } catch (AVException e) {
                    Log.w("LeanCloud", "current user not readable", e);
                }
            }
            return dir == null ? null : current;
        }
    }

    private static void setCurrent(AVUser user) throws AVException {
        synchronized (Store.class) {
            File file = new File(Store.dir(), CURRENT);
            current = user;
            if (user == null) {
                file.delete();
            } else {
                Store.writeJson(CURRENT, user.toRow());
            }
            currentSource = file.getAbsolutePath() + "@" + file.lastModified();
        }
    }

    public static void logOut() {
        try {
            setCurrent(null);
        } catch (AVException e) {
            current = null;
        }
    }

    private static AVUser logInBy(String field, String value, String password) throws AVException {
        synchronized (Store.class) {
            JSONArray rows = Store.rows("_User");
            JSONObject row = Store.find(rows, field, value);
            if (row == null) {
                throw Store.error(211, "Could not find user.");
            }
            if (password == null || !password.equals(row.getString("password"))) {
                throw Store.error(210, "The username and password mismatch.");
            }
            if (row.getString("sessionToken") == null) {
                row.put("sessionToken", Store.newId());
                Store.write("_User", rows);
            }
            AVUser user = (AVUser) create("_User");
            user.fill(row);
            setCurrent(user);
            return user;
        }
    }

    public static AVUser logIn(String username, String password) throws AVException {
        return logInBy("username", username, password);
    }

    public static AVUser loginByMobilePhoneNumber(String phone, String password) throws AVException {
        return logInBy("mobilePhoneNumber", phone, password);
    }

    /** Sets the password of the user whose field has this value; checks the old one when checkOld. */
    private static void setPassword(String field, String value, boolean checkOld, String oldPassword, String newPassword) throws AVException {
        synchronized (Store.class) {
            JSONArray rows = Store.rows("_User");
            JSONObject row = Store.find(rows, field, value);
            if (row == null) {
                throw Store.error(211, "Could not find user.");
            }
            if (checkOld && (oldPassword == null || !oldPassword.equals(row.getString("password")))) {
                throw Store.error(210, "The username and password mismatch.");
            }
            row.put("password", newPassword);
            row.put("updatedAt", Store.iso(new Date()));
            Store.write("_User", rows);
        }
    }

    public void updatePassword(String oldPassword, String newPassword) throws AVException {
        setPassword("objectId", getObjectId(), true, oldPassword, newPassword);
    }

    public static void requestPasswordResetBySmsCode(String phone) throws AVException {
        if (Store.find(Store.rows("_User"), "mobilePhoneNumber", phone) == null) {
            throw Store.error(213, "Mobile phone number not found.");
        }
        String code = String.format(Locale.US, "%06d", Store.RANDOM.nextInt(1000000));
        AVObject sms = new AVObject("_SmsCode");
        sms.put("mobilePhoneNumber", phone);
        sms.put("code", code);
        sms.save();
        // The code only goes to the log; no text message reaches the phone, as it would through
        // the LeanCloud service.
        Log.i("LeanCloud", "SMS code for " + phone + ": " + code);
    }

    /** A code sent in the last ten minutes (to this phone when one is given). */
    static AVObject smsCode(String code, String phone) throws AVException {
        AVQuery<AVObject> query = new AVQuery<>("_SmsCode");
        query.whereEqualTo("code", code);
        if (phone != null) {
            query.whereEqualTo("mobilePhoneNumber", phone);
        }
        query.whereGreaterThan("createdAt", new Date(System.currentTimeMillis() - SMS_CODE_LIFETIME));
        AVObject sms = code == null ? null : query.getFirst();
        if (sms == null) {
            throw Store.error(603, "Invalid SMS code.");
        }
        return sms;
    }

    public static void resetPasswordBySmsCode(String smsCode, String newPassword) throws AVException {
        AVObject sms = smsCode(smsCode, null);
        setPassword("mobilePhoneNumber", sms.getString("mobilePhoneNumber"), false, null, newPassword);
        sms.delete();
    }

    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword, UpdatePasswordCallback callback) {
        Store.inBackground(() -> {
            resetPasswordBySmsCode(smsCode, newPassword);
            return null;
        }, callback == null ? null : (r, e) -> callback.done(e));
    }
}

/*
 * Holds the login credentials and the profile fields as plain strings. Only the phone number and
 * the password have getters; the profile fields can be set but are not read by any method of this
 * class.
 */
package com.torrevan.joycampus.teacher.bean.user;

/**
 * The login input (phone number and password) and the profile read back at login.
 */
public class User {
    /**
     * Together with password, this is the only value the getters return; either one is null if it
     * was never set.
     */
    private String mobilePhoneNumber;
    private String password;
    private String username;
    private String nickname;
    private String email;
    private String gender;
    private String userImage;

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}

package com.obnolio.xiaoxuntong.bj.setting;

/**
 * The phone number and password carried from one step of a password or phone change to the next.
 */
public class PhoneSettings {
    private static PhoneSettings instance;

    private String phoneNumber;
    private String password;

    public static PhoneSettings getInstance() {
        if (instance == null) {
            instance = new PhoneSettings();
        }
        return instance;
    }

    public void savePhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void savePassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}

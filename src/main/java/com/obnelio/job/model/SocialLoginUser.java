/*
 * Holds the account details a social sign-in returned, as five Strings set once by the constructor
 * and read through getters, with no setters and no checks on any value.
 */
package com.obnelio.job.model;

/**
 * Account that a Facebook or Google sign-in returned.
 */
public class SocialLoginUser {

    /**
     * Names the provider the account came from; nothing here limits it to particular values.
     */
    private String providerName;
    private String userId;
    private String email;
    private String fullName;
    private String photoUrl;

    public SocialLoginUser(String providerName, String userId, String email, String fullName, String photoUrl) {
        this.providerName = providerName;
        this.userId = userId;
        this.email = email;
        this.fullName = fullName;
        this.photoUrl = photoUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}

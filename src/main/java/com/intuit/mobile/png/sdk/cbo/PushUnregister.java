package com.intuit.mobile.png.sdk.cbo;

import com.intuit.mobile.png.sdk.util.Util;

import java.util.HashSet;
import java.util.Set;

/**
 * Request to remove registration tokens, users, or both. Both sets are never reassigned, so they
 * are always non-null.
 */
public class PushUnregister {

    /**
     * Registration tokens to be removed
     */
    private Set<String> registrationTokens = new HashSet<String>();
    /**
     * An Access token for the user.
     */
    private String bearerToken;
    /**
     * User ids that need to be removed
     */
    private Set<String> users = new HashSet<String>();

    /**
     * Add a GCMRegistrationId to the existing Set of registration tokens.
     *
     * @param gcmRegistrationId to be added
     * @deprecated Use addRegistrationToken instead.
     */
    @Deprecated
    public void addGCMRegistrationId(final String gcmRegistrationId) {
        // Delegates so the deprecated entry point gets the same filtering as addRegistrationToken.
        addRegistrationToken(gcmRegistrationId);
    }

    /**
     * Add a registration token to the existing Set of registration tokens.
     *
     * @param registrationToken to be added
     */
    public void addRegistrationToken(final String registrationToken) {
        // Values rejected by Util.isNotNull are dropped silently; addUser has no such check.
        if (Util.isNotNull(registrationToken)) {
            this.registrationTokens.add(registrationToken);
        }
    }

    /**
     * Adds a userId to delete to the existing Set of userIds.
     *
     * @param userId to be added
     */
    public void addUser(final String userId) {
        // No filtering here, unlike addRegistrationToken.
        this.users.add(userId);
    }

    /**
     * Removes all tokens added to the Set of registration tokens.
     */
    public void clearRegistrationTokens() {
        this.registrationTokens.clear();
    }

    /**
     * Removes all users added to the Set of users.
     */
    public void clearUsers() {
        this.users.clear();
    }

    /**
     * Get the bearerToken.
     *
     * @return the bearerToken.
     */
    public String getBearerToken() {
        return this.bearerToken;
    }

    /**
     * Get the registrationTokens.
     *
     * @return the registrationTokens.
     */
    public Set<String> getRegistrationTokens() {
        // Live set, not a copy.
        return this.registrationTokens;
    }

    /**
     * Gets the users that need to be removed
     *
     * @return the Users that need to be removed
     */
    public Set<String> getUsers() {
        return this.users;
    }

    /**
     * True only when the token set is non-empty.
     */
    public boolean isRegistrationTokenAdded() {
        return (this.registrationTokens != null && this.registrationTokens.size() > 0);
    }

    /**
     * True only when the user set is non-empty.
     */
    public boolean isUserAdded() {
        return (this.users != null && this.users.size() > 0);
    }

    /**
     * Removes a registration token from the existing Set of registration tokens.
     *
     * @param registrationToken to be removed
     */
    public void removeRegistrationToken(final String registrationToken) {
        this.registrationTokens.remove(registrationToken);
    }

    /**
     * Removes a userId from the existing Set of userIds that need to be deleted.
     *
     * @param userId to be removed
     */
    public void removeUser(final String userId) {
        this.users.remove(userId);
    }

    /**
     * Set the bearerToken.
     *
     * @param bearerToken to set.
     */
    public void setBearerToken(final String bearerToken) {
        this.bearerToken = bearerToken;
    }

}

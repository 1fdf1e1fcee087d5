package com.intuit.mobile.png.sdk.cbo;

import java.util.HashSet;
import java.util.Set;

/**
 * Request to take a set of users out of one destination group. The users set is never reassigned,
 * so it is always non-null.
 */
public class PushRemoveUsersFromGroup {

    /**
     * Access token for the user
     */
    private String bearerToken;

    /**
     * The group from which the users are removed
     */
    private String destinationGroup;

    /**
     * Set of users to be removed from a group
     */
    private Set<String> users = new HashSet<String>();

    /**
     * Adds a userId to the existing Set of users.
     *
     * @param userId to be added
     */
    public void addUser(final String userId) {
        // Duplicate user ids collapse into one entry.
        this.users.add(userId);
    }

    /**
     * Removes all users from the Set of users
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
     * Gets the group name from which the users are removed
     *
     * @return the group name from which the users are removed
     */
    public String getDestinationGroup() {
        return this.destinationGroup;
    }

    /**
     * Gets the set of users that are removed from a group
     *
     * @return Set of Users which are removed from a group
     */
    public Set<String> getUsers() {
        // Live set; edits through it change this request.
        return this.users;
    }

    /**
     * True only when at least one user has been added.
     */
    public boolean isUserAdded() {
        return (this.users != null && this.users.size() > 0);
    }

    /**
     * Removes a userId from the existing Set of users.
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

    /**
     * Sets the group name from which the users are removed
     *
     * @param destinationGroup to set.
     */
    public void setDestinationGroup(final String destinationGroup) {
        this.destinationGroup = destinationGroup;
    }

}

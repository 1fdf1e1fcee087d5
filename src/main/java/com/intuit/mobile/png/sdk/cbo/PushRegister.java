package com.intuit.mobile.png.sdk.cbo;

import java.util.HashSet;
import java.util.Set;

/**
 * Request data for a device registration. The groups set is created here and never reassigned, so
 * it is always non-null.
 */
public class PushRegister {

    /**
     * User assigned groups registered by the end points
     */
    private Set<String> groups = new HashSet<String>();

    /**
     * Access token for the user
     */
    private String bearerToken;

    /**
     * Identifying Type of the end point
     */
    private PushUserType userType;

    /**
     * Identifying Id of the device
     */
    private String deviceId;

    /**
     * Id of the user logged in
     */
    private String userId;

    /**
     * Adds the specified group to this device.
     *
     * @param group the group to which the end point gets added to
     */
    public void addGroup(final String group) {
        // HashSet semantics: adding a group twice keeps one copy, and order is not preserved.
        this.groups.add(group);
    }

    /**
     * Removes the previous group setting on the device.
     */
    public void clearGroup() {
        this.groups.clear();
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
     * Get the deviceId.
     *
     * @return the deviceId.
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Gets the groups to which the end point belongs to.
     *
     * @return groups associated with the end point
     */
    public Set<String> getGroups() {
        // Returns the live set rather than a copy, so changes made through it alter this request.
        return this.groups;
    }

    /**
     * Gets the userId of the end point device.
     *
     * @return the userId of the end point device
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Get the userType.
     *
     * @return the userType.
     */
    public PushUserType getUserType() {
        return this.userType;
    }

    /**
     * True only when at least one group is present; false again after clearGroup.
     */
    public boolean isGroupAdded() {
        return (this.groups != null && this.groups.size() > 0);
    }

    /**
     * Removes the specified group from the device, if already registered with this device.
     *
     * @param group that needs to be removed from the device
     */
    public void removeGroup(final String group) {
        // Removing a group that is not present leaves the set unchanged.
        this.groups.remove(group);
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
     * Set the deviceId.
     *
     * @param deviceId to set.
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets the userId of the end point device.
     *
     * @param userId of the end point device
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Set the userType.
     *
     * @param userType to set.
     */
    public void setUserType(final PushUserType userType) {
        this.userType = userType;
    }

    /**
     * Only userId, userType and groups are printed; the bearer token and device id are omitted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("userId='").append(this.userId).append("'");
        sb.append(", userType=").append(this.userType);
        sb.append(", groups=").append(this.groups);
        sb.append("}");
        return sb.toString();
    }

}

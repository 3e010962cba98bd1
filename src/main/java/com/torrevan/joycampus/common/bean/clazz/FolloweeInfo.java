/*
 * Holds one followed series: its id and the follow type.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * A followed cloud-course series.
 */
public class FolloweeInfo {
    /**
     * Set through setFolloweeId; null until then.
     */
    private String followeeId;
    private String followTypeId;

    public String getFolloweeId() {
        return followeeId;
    }

    public void setFolloweeId(String followeeId) {
        this.followeeId = followeeId;
    }

    public void setFollowTypeId(String followTypeId) {
        this.followTypeId = followTypeId;
    }
}

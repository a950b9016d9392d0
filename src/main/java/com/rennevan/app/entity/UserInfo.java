/*
 * Profile of a user, with an optional nested agent profile. Some fields have setters so cached
 * data can be edited, while the rest are read-only.
 */
package com.rennevan.app.entity;

/**
 * Current or other user as delivered by the server; also cached as JSON by UserManager.
 */
public class UserInfo {

    private String id;
    private String username;
    /**
     * Points, flags and dates are all strings; callers parse them as needed.
     */
    private String points;
    /**
     * Like id, username, points and is_complete, this has a setter, so these fields can be edited
     * on a held instance; the others only change when a whole new UserInfo replaces it.
     */
    private String auth_code;
    private String is_complete;
    private String avator;
    private String level_name;
    private String create_time;
    private String qr_code;
    private String share_url;
    private String is_agent;
    /**
     * Null when the reply carries no agent data, so callers must check it before reading agent
     * fields.
     */
    private AgentInfo agent_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getAvator() {
        return avator;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIs_agent() {
        return is_agent;
    }

    public AgentInfo getAgent_info() {
        return agent_info;
    }
}

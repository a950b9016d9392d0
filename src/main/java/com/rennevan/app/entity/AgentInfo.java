/*
 * Agent profile data: id, name, avator, position, description, works and QR code, all held as
 * strings.
 */
package com.rennevan.app.entity;

/**
 * Agent entry of the agent lists, also nested in UserInfo as agent_info.
 */
public class AgentInfo {

    /**
     * No constructor or setter writes these fields, so they stay null unless something fills them
     * by reflection.
     */
    private String user_id;
    private String username;
    private String avator;
    private String position;
    private String desc;
    private String works;
    private String qr_code;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvator() {
        return avator;
    }

    public String getPosition() {
        return position;
    }

    public String getDesc() {
        return desc;
    }

    public String getWorks() {
        return works;
    }

    public String getQr_code() {
        return qr_code;
    }
}

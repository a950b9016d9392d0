package com.rennevan.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Feed item as delivered to the feed screens. It implements Serializable without a
 * serialVersionUID, so adding, removing or retyping a field changes the computed UID and makes
 * previously serialized copies unreadable.
 */
public class FeedInfo implements Serializable {

	/**
	 * Every scalar is kept as a String, including ids, counts and flags, so any of them may be
	 * null and counts must be parsed before doing arithmetic.
	 */
	private String id;
	private String catalog_id;
	private String user_id;
	private String title;
	private String content;
	private String type;
	private String create_time;
	/**
	 * Flag fields such as is_favor and is_like are Strings too, so compare them by value with
	 * equals, not ==.
	 */
	private String is_favor;
	private String username;
	/**
	 * The counters like_nums, no_nums, yes_nums and comment_nums are plain text, so "10" < "9"
	 * when compared as strings.
	 */
	private String like_nums;
	private String avator;
	private String no_nums;
	private String yes_nums;
	private String comment_nums;
	private String option_log;// 日志、备注
	private String share_url;
	private String live_url;
	private String desc;
	private String is_like;
	
	/**
	 * For serialization to succeed, ImgInfo and CommentInfo must also be Serializable. Lists are
	 * stored and returned as given with no copy, so a caller that mutates one changes this object.
	 */
	private List<ImgInfo> files;
	private List<CommentInfo> hot_comment_info;
	private List<CommentInfo> nomal_comment_info;
	private ImgInfo pic_info;
	
	/**
	 * 未转义getTitle
	 */
	private String unescape_title;
	/**
	 * 未转义getContent
	 */
	private String unescape_content;
	/**
	 * 未转义getDesc
	 */
	private String unescape_desc;
	
	/**
	 * The unescape_* fields are independent of title, content and desc. Setting one never updates
	 * its escaped counterpart, so both must be set together.
	 */
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getIs_like() {
		return is_like;
	}
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getYes_nums() {
		return yes_nums;
	}
	public void setYes_nums(String yes_nums) {
		this.yes_nums = yes_nums;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComment_nums() {
		return comment_nums;
	}
	public void setComment_nums(String comment_nums) {
		this.comment_nums = comment_nums;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNo_nums() {
		return no_nums;
	}
	public void setNo_nums(String no_nums) {
		this.no_nums = no_nums;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLike_nums() {
		return like_nums;
	}
	public void setLike_nums(String like_nums) {
		this.like_nums = like_nums;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public String getCatalog_id() {
		return catalog_id;
	}
	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}
	public List<ImgInfo> getFiles() {
		return files;
	}
	public void setFiles(List<ImgInfo> files) {
		this.files = files;
	}
	public String getIs_favor() {
		return is_favor;
	}
	public void setIs_favor(String is_favor) {
		this.is_favor = is_favor;
	}
	/**
	 * Sets the value of option_log
	 * 
	 * @param option_log
	 *            The value to assign option_log.
	 */
	public void setOption_log(String option_log) {
		this.option_log = option_log;
	}
	/**
	 * Gets the value of option_log
	 * 
	 * @return Returns the option_log.
	 */
	public String getOption_log() {
		return option_log;
	}
	/**
	 * Sets the value of hot_comment_info
	 * 
	 * @param hot_comment_info
	 *            The value to assign hot_comment_info.
	 */
	public void setHot_comment_info(List<CommentInfo> hot_comment_info) {
		this.hot_comment_info = hot_comment_info;
	}
	/**
	 * Gets the value of hot_comment_info
	 * 
	 * @return Returns the hot_comment_info.
	 */
	public List<CommentInfo> getHot_comment_info() {
		return hot_comment_info;
	}
	/**
	 * Sets the value of nomal_comment_info
	 * 
	 * @param nomal_comment_info
	 *            The value to assign nomal_comment_info.
	 */
	public void setNomal_comment_info(List<CommentInfo> nomal_comment_info) {
		this.nomal_comment_info = nomal_comment_info;
	}
	/**
	 * Gets the value of nomal_comment_info
	 * 
	 * @return Returns the nomal_comment_info.
	 */
	public List<CommentInfo> getNomal_comment_info() {
		return nomal_comment_info;
	}
	/**
	 * Sets the value of share_url
	 * 
	 * @param share_url
	 *            The value to assign share_url.
	 */
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	/**
	 * Gets the value of share_url
	 * 
	 * @return Returns the share_url.
	 */
	public String getShare_url() {
		return share_url;
	}
	/**
	 * Sets the value of live_url
	 * 
	 * @param live_url
	 *            The value to assign live_url.
	 */
	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}
	/**
	 * Gets the value of live_url
	 * 
	 * @return Returns the live_url.
	 */
	public String getLive_url() {
		return live_url;
	}
	/**
	 * Sets the value of pic_info
	 * 
	 * @param pic_info
	 *            The value to assign pic_info.
	 */
	public void setPic_info(ImgInfo pic_info) {
		this.pic_info = pic_info;
	}
	/**
	 * Gets the value of pic_info
	 * 
	 * @return Returns the pic_info.
	 */
	public ImgInfo getPic_info() {
		return pic_info;
	}
	/**
	 * 未转义getTitle
	 * @param unescape_title 
	 */
	public void setUnescape_title(String unescape_title) {
		this.unescape_title = unescape_title;
	}
	
	/**
	 * 未转义getTitle
	 * @return unescape_title
	 */
	public String getUnescape_title() {
		return unescape_title;
	}
	/**
	 * 未转义getContent
	 * @param unescape_content 
	 */
	public void setUnescape_content(String unescape_content) {
		this.unescape_content = unescape_content;
	}
	
	/**
	 * 未转义getContent
	 * @return unescape_content
	 */
	public String getUnescape_content() {
		return unescape_content;
	}
	/**
	 * 未转义getDesc
	 * @param unescape_desc 
	 */
	public void setUnescape_desc(String unescape_desc) {
		this.unescape_desc = unescape_desc;
	}
	
	/**
	 * 未转义getDesc
	 * @return unescape_desc
	 */
	public String getUnescape_desc() {
		return unescape_desc;
	}
}

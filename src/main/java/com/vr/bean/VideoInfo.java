/*
 * Describes one video for the player: its source and thumbnail addresses, name, size, duration,
 * playback type, how far it was played and when. RemoteApi builds instances from the video list
 * JSON with Gson through the no-arg constructor. The other two constructors let code build them
 * directly, with or without playback history.
 */
package com.vr.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String Url;  //视频来源地址--线上地址，本地地址
	private String Name; //视频名称
	private long   size; //视频大小
	private int    Duration;	//视频时长
	private int    hasPlayedProgress; //已经播放的进度
	private int    type;//播放类型
	private long  lastPlayedTime;
	private String ImageUrl; //视频缩略图
    
    
    
    /**
     * Left empty so Gson has a constructor to call. Every field then keeps its Java default (null
     * or 0) until the JSON supplies it.
     */
    public VideoInfo() {
    	//反序列化时反射创建。
	}
    
	/**
	 * Leaves hasPlayedProgress and lastPlayedTime at 0; only the eight-argument constructor or the
	 * setters change them.
	 */
	public VideoInfo(String ImageUrl,String Url, String Name, long size, int Duration, int type) {
		super();
		this.ImageUrl = ImageUrl;
		this.Url = Url;
		this.Name = Name;
		this.size = size;
		this.Duration = Duration;
		this.type = type;
	}
	public VideoInfo(String ImageUrl,String Url, String Name, long size, int Duration, int hasPlayedProgress, int type, long lastPlayedTime) {
		super();
		this.ImageUrl = ImageUrl;
		this.Url = Url;
		this.Name = Name;
		this.size = size;
		this.Duration = Duration;
		this.type = type;
		this.hasPlayedProgress = hasPlayedProgress;
		this.lastPlayedTime = lastPlayedTime;
	}

	public int getDuration() {
		return Duration;
	}

	public int getHasPlayedProgress() {
		return hasPlayedProgress;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public long getLastPlayedTime() {
		return lastPlayedTime;
	}

	public String getName() {
		return Name;
	}

	public long getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return Url;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	public void setHasPlayedProgress(int hasPlayedProgress) {
		this.hasPlayedProgress = hasPlayedProgress;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setLastPlayedTime(long lastPlayedTime) {
		this.lastPlayedTime = lastPlayedTime;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		Url = url;
	}

	@Override
	public String toString() {
		// Lists all eight instance fields in declaration order.
		return "VideoInfo [Url=" + Url + ", Name=" + Name + ", size=" + size
				+ ", Duration=" + Duration + ", hasPlayedProgress="
				+ hasPlayedProgress + ", type=" + type + ", lastPlayedTime="
				+ lastPlayedTime + ", ImageUrl=" + ImageUrl + "]";
	}

}

/*
 * Immutable user id, nickname and avatar URL, set once by the constructor.
 */
package com.talviza.gift91.entity;

/**
 * A user in the friends list.
 */
public class BGUser {

	private int userId;
	private String nickname;
	private String imageUrl;

	/**
	 * ResponseFriendList supplies "" for a missing nickname or avatar.
	 */
	public BGUser(int userId, String nickname, String imageUrl) {
		this.userId = userId;
		this.nickname = nickname;
		this.imageUrl = imageUrl;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

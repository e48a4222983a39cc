/*
 * Holds a topic's id and title; the constructor sets both and the getters only read them.
 */
package com.talviza.gift91.entity;

/**
 * A topic: a page of public activities.
 */
public class Topic {

	private String id;
	private String title;

	public Topic(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}

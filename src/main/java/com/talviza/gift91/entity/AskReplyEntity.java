/*
 * Immutable holder for one question and its reply, with values set once through the constructor.
 */
package com.talviza.gift91.entity;

/**
 * A question the user sent and its reply.
 */
public class AskReplyEntity {

	private String asktime;
	private String askcontent;
	private boolean isanswer;
	private String answertime;
	private String answer;

	/**
	 * Values are kept as given. ResponseDoAskReplyBean passes "" and false for missing fields, so
	 * none is null on that path.
	 */
	public AskReplyEntity(String asktime, String askcontent, boolean isanswer, String answertime, String answer) {
		this.asktime = asktime;
		this.askcontent = askcontent;
		this.isanswer = isanswer;
		this.answertime = answertime;
		this.answer = answer;
	}

	public String getAsktime() {
		return asktime;
	}

	public String getAskcontent() {
		return askcontent;
	}

	public boolean getIsanswer() {
		return isanswer;
	}

	public String getAnswertime() {
		return answertime;
	}

	public String getAnswer() {
		return answer;
	}
}

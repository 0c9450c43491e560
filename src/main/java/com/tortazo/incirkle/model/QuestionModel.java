package com.tortazo.incirkle.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionModel implements Serializable {
	private String clicker_question;
	private String clicker_id;
	private String login_id;
	private String course_id;
	private ArrayList<AnswerModel> answer;

	/**
	 * @return the answer
	 */
	public ArrayList<AnswerModel> getAnswer() {
		return answer;
	}

	/**
	 * @param answer
	 *            the answer to set
	 */
	public void setAnswer(ArrayList<AnswerModel> answer) {
		this.answer = answer;
	}

	/**
	 * @return the clicker_id
	 */
	public String getClicker_id() {
		return clicker_id;
	}

	/**
	 * @param clicker_id
	 *            the clicker_id to set
	 */
	public void setClicker_id(String clicker_id) {
		this.clicker_id = clicker_id;
	}

	/**
	 * @return the clicker_question
	 */
	public String getClicker_question() {
		return clicker_question;
	}

	/**
	 * @param clicker_question
	 *            the clicker_question to set
	 */
	public void setClicker_question(String clicker_question) {
		this.clicker_question = clicker_question;
	}

	public QuestionModel() {

	}

	/**
	 * @return the login_id
	 */
	public String getLogin_id() {
		return login_id;
	}

	/**
	 * @param login_id
	 *            the login_id to set
	 */
	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	/**
	 * @return the course_id
	 */
	public String getCourse_id() {
		return course_id;
	}

	/**
	 * @param course_id
	 *            the course_id to set
	 */
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

}

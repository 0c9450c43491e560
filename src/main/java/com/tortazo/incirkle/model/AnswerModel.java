package com.tortazo.incirkle.model;

import java.io.Serializable;

public class AnswerModel implements Serializable {

	private String ans_count;
	private String answer_id;
	private String answer_description;
	private String question_id;

	/**
	 * @return the ans_count
	 */
	public String getAns_count() {
		return ans_count;
	}

	/**
	 * @param ans_count
	 *            the ans_count to set
	 */
	public void setAns_count(String ans_count) {
		this.ans_count = ans_count;
	}

	/**
	 * @return the answer_id
	 */
	public String getAnswer_id() {
		return answer_id;
	}

	/**
	 * @param answer_id
	 *            the answer_id to set
	 */
	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	/**
	 * @return the answer_description
	 */
	public String getAnswer_description() {
		return answer_description;
	}

	/**
	 * @param answer_description
	 *            the answer_description to set
	 */
	public void setAnswer_description(String answer_description) {
		this.answer_description = answer_description;
	}

	/**
	 * @return the question_id
	 */
	public String getQuestion_id() {
		return question_id;
	}

	/**
	 * @param question_id
	 *            the question_id to set
	 */
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
}

/*
 * A read-only question row. Every value is a String, questionType and questionFlag included, so
 * callers compare them against "1", "2", "3" or "0" as text. Question extends this class, so a
 * field added here appears in both types.
 */
package cn.pelnoro.car.domain;

/**
 * A consultation question in the list (NetString.questionList). questionType: 1 维修保养, 2 系统客服, 3
 * 延长保修; questionFlag 0: not answered yet.
 */
public class ChatListContext {

	private String questionId;
	private String questionDescription;
	private String createTime;
	private String questionType;
	private String questionFlag;
	private String carBrand;

	public String getQuestionId() {
		return questionId;
	}

	public String getQuestionDescription() {
		return questionDescription;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getQuestionFlag() {
		return questionFlag;
	}

	public String getCarBrand() {
		return carBrand;
	}
}

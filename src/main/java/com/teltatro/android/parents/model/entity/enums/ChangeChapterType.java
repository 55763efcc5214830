/*
 * Enumerates the three levels a chapter change can target, each tied to a number that value()
 * returns.
 */
package com.teltatro.android.parents.model.entity.enums;

public enum ChangeChapterType {
	Book(0), Chapter(1), KnowledgePoint(2);

	private int value = -1;

	private ChangeChapterType(int value) {
		this.value = value;
	}

	/**
	 * Maps 0, 1 and 2 to Book, Chapter and KnowledgePoint; any other number, such as 3, gives
	 * null.
	 */
	public static ChangeChapterType valueOf(int value) {
		switch (value) {
			case 2:
				return KnowledgePoint;
			case 1:
				return Chapter;
			case 0:
				return Book;
			default:
				return null;
		}
	}

	public int value() {
		return this.value;
	}
}

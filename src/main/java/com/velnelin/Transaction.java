/*
 * Holds the three values as plain strings set and read through getters and setters, with no checks
 * or conversion, so points earned stay text and unset values read null.
 */
package com.velnelin;

/** One reward transaction of the history: its description, date and points earned. */
public class Transaction {
	private String description, transDate, pointsEarned;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getPointsEarned() {
		return pointsEarned;
	}

	public void setPointsEarned(String pointsEarned) {
		this.pointsEarned = pointsEarned;
	}
}

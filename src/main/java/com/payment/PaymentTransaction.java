/*
 * A mutable holder for one payment record, filled and read only through plain getter and setter
 * pairs that store and return each value as given, with no checks or conversions. The two ids are
 * ints, so an unset id reads 0; all other values, amount and date included, are kept as text and
 * read null until set.
 */
package com.payment;

/** One payment of the user, as PaymentDataSource reads it from the Payment_push table. */
public class PaymentTransaction {
	private int paymentId, userId;
	/**
	 * Amount, date and status stay strings, so any parsing, formatting or arithmetic is left to
	 * the code that reads them.
	 */
	private String paymentTitle, description, paymentAmount, paymentDate, paymentStatus,
			confirmationNumber, paymentRefNumber;

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPaymentTitle() {
		return paymentTitle;
	}

	public void setPaymentTitle(String paymentTitle) {
		this.paymentTitle = paymentTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public String getPaymentRefNumber() {
		return paymentRefNumber;
	}

	public void setPaymentRefNumber(String paymentRefNumber) {
		this.paymentRefNumber = paymentRefNumber;
	}
}

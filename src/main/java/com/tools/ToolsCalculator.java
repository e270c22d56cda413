/*
 * Runs a loan payment calculator screen. Text fields for price, term in months, down payment,
 * trade-in, yearly interest percent and tax percent produce a monthly and a weekly payment in two
 * output fields. Focus listeners reformat the money and percent fields as the user leaves them,
 * adding a "$" or "%" that later parsing strips off again. The calculate button first validates
 * the inputs into one message string. If that passes, it reformats and reparses the fields, checks
 * the down payment and trade-in against the price, and computes the payments with an amortization
 * formula, using hoch for the power term and roundTwoDecimals for display.
 */
package com.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.NumFormats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ToolsCalculator extends Activity implements View.OnClickListener {
	private DealershipApplication application;
	private EditText amount;
	private EditText period;
	private EditText downpay;
	private EditText interest;
	private EditText hst;
	private EditText tradein;
	private EditText monthly;
	private EditText weekly;
	private Button calc;
	private Button back;
	private Button home;
	private RelativeLayout header;
	private TextView title;
	/**
	 * Raw amount and period text with "$" and "," removed. The parsed numbers below keep their
	 * values from a previous click when a field is empty, so the validation chain tests the text
	 * before it trusts these numbers.
	 */
	private String amountValue;
	private String periodValue;
	private float amountIntValue;
	private int periodIntValue;
	/**
	 * Boxed values that stay null until the interest or tax text first parses; they are compared
	 * against 0 and 100 in the validation chain.
	 */
	private Double interestCheck;
	private Double taxCheck;

	/**
	 * Reparsed from the reformatted fields once validation passes. interestRate is a fraction
	 * (7.5% becomes 0.075) while taxRate stays a percent.
	 */
	private double loanAmount;
	private double interestRate;
	private int periodMonths;
	private double taxRate;
	private double downpayAmount;
	private double tradeinAmount;
	private double netLoanAmount;
	private double monthResult=0;
	private double weekResult=0;
	private double downpayResult=0;
	private static final String TAG = "Tools Calculator::";
	private String SCREEN_NAME;
	private ExceptionHandler miCrashHandler;
	private NumFormats numFormat;
	private ScrollView toolsCalcScrollView;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.tools_calculator);

			// The cast holds only if the application class is DealershipApplication; otherwise it
			// throws ClassCastException.
			application=(DealershipApplication)this.getApplicationContext();
			SCREEN_NAME=this.getResources().getString(R.string.calci_screen);
			DealershipApplication.startAnalysticsEvents(SCREEN_NAME);

			header = (RelativeLayout)findViewById(R.id.mainheader);
			title=(TextView)findViewById(R.id.title);
			title.setText(getResources().getString(R.string.equity_calculator));
			header.setBackgroundResource(R.drawable.top_bg_calc);
			application.changeTypeface(title);
			
			//initialize the custom handler for uncaught exceptions
			miCrashHandler = new ExceptionHandler(ToolsCalculator.this);
			// Set up this as the error handler for the application
			Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

			amount = 	(EditText) findViewById(R.id.amount);
			period = 	(EditText) findViewById(R.id.period);
			downpay = 	(EditText) findViewById(R.id.downpay);
			interest = 	(EditText) findViewById(R.id.interest);
			hst = 		(EditText) findViewById(R.id.hst);
			tradein = 	(EditText) findViewById(R.id.tradein);
			monthly = 	(EditText) findViewById(R.id.monthly);
			weekly =	(EditText) findViewById(R.id.weekly);
			calc =	 	(Button) findViewById(R.id.calculate);
			toolsCalcScrollView=(ScrollView)findViewById(R.id.toolsCalcFormL);
			numFormat=new NumFormats();

			back = (Button)findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);

			home = (Button)findViewById(R.id.home);
			home.setVisibility(View.VISIBLE);
			home.setOnClickListener(this);
			
			amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				 public void onFocusChange(View v, boolean hasFocus) {
					 // Each focus change first resets the limit to 14 characters, the length
					 // allowed while typing.
					 amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14){}});
					 // Reformats only on focus loss, and only when something besides "$", "," or a
					 // lone "." remains.
					 if(!hasFocus && !TextUtils.isEmpty(amount.getText().toString().replace(",", "").replace("$","")) && !amount.getText().toString().equals(".")){
					 // The limit is raised before setText because an InputFilter also applies to
					 // text set in code, so a long entry plus "$" and separators would otherwise
					 // be cut off.
					 amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20){}});
					 amount.setText("$" + numFormat.numberWithCommas(amount.getText().toString().replace(",", "").replace("$","")));
					 }
					 // A leftover lone "$" or "." is cleared, so the calculate checks see an empty
					 // field.
					 if (!hasFocus && (amount.getText().toString().equals("$") || amount.getText().toString().equals("."))) {
						 amount.setText("");
					 }
				 }
			 });
			
			// Same reformatting as the amount field, applied to the down payment.
			downpay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				 public void onFocusChange(View v, boolean hasFocus) {
					 downpay.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14){}});
					 if(!hasFocus && !TextUtils.isEmpty(downpay.getText().toString().replace(",", "").replace("$","")) && !downpay.getText().toString().equals(".")){
					 downpay.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20){}});
					 downpay.setText("$" + numFormat.numberWithCommas(downpay.getText().toString().replace(",", "").replace("$","")));
					 }
					 if (!hasFocus && (downpay.getText().toString().equals("$") || downpay.getText().toString().equals("."))) {
						 downpay.setText("");
					 }
				 }
			 });
			
			// Same reformatting as the amount field, applied to the trade-in.
			tradein.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				 public void onFocusChange(View v, boolean hasFocus) {
					 tradein.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14){}});
					 if(!hasFocus && !TextUtils.isEmpty(tradein.getText().toString().replace(",", "").replace("$","")) && !tradein.getText().toString().equals(".")){
					 tradein.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20){}});
					 tradein.setText("$" + numFormat.numberWithCommas(tradein.getText().toString().replace(",", "").replace("$","")));
					 }
					 if (!hasFocus && (tradein.getText().toString().equals("$") || tradein.getText().toString().equals("."))) {
						 tradein.setText("");
					 }
				 }
			 });
			
			interest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				 public void onFocusChange(View v, boolean hasFocus) {
					 // Percent fields allow 10 characters while typing and 11 afterwards, leaving
					 // room for the appended "%".
					 interest.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10){}});
					 if(!hasFocus && !TextUtils.isEmpty(interest.getText().toString().replace("%","")) && !interest.getText().toString().equals(".")){
					 interest.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11){}});
					 // Any "%" is removed before one is appended, so repeated focus changes never
					 // stack signs.
					 interest.setText(interest.getText().toString().replace("%", "") + "%");
					 }
					 if (!hasFocus && (interest.getText().toString().equals("%") || interest.getText().toString().equals("."))) {
						 interest.setText("");
					 }
				 }
			 });
			
			hst.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				 public void onFocusChange(View v, boolean hasFocus) {
					 hst.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10){}});
					 if(!hasFocus && !TextUtils.isEmpty(hst.getText().toString().replace("%","")) && !hst.getText().toString().equals(".")){
					 hst.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11){}});
					 hst.setText(hst.getText().toString().replace("%", "") + "%");
					 }
					 if (!hasFocus && (hst.getText().toString().equals("%") || hst.getText().toString().equals("."))) {
						 hst.setText("");
					 }
				 }
			 });

			calc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	                DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.calci_btn_clicked));
					// An empty goCheck means every input passed. The else-if chain below runs
					// after the interest and tax checks and replaces their message whenever one of
					// its branches matches.
					String goCheck = "";
					amountValue=amount.getText().toString().replace("$", "").replace(",", "");
					periodValue=period.getText().toString().trim();

					// Parses only text that is non-empty and not ".". Text such as "1.2.3" makes
					// parseFloat throw NumberFormatException here, outside the try below, so it
					// reaches the default uncaught exception handler set above.
					if(!amountValue.isEmpty() && !amountValue.equals(".")){
						amountIntValue=Float.parseFloat(amountValue);
					}
					if(!periodValue.isEmpty() && !periodValue.equals(".")){
						periodIntValue=Integer.parseInt(periodValue);
					}
					if(!interest.getText().toString().isEmpty() && !interest.getText().toString().equals(".")){
						interestCheck=Double.valueOf(interest.getText().toString().replace("%",""));
					} else {
						goCheck = getResources().getString(R.string.valid_interest);
					}
					if(!hst.getText().toString().isEmpty() && !hst.getText().toString().equals(".")){
						taxCheck=Double.valueOf(hst.getText().toString().replace("%",""));
					} else {
						goCheck = getResources().getString(R.string.valid_tax);
					}
					// Fields are checked in order: amount, period, down payment, trade-in,
					// interest, tax. Only the first failing branch sets the message. A zero amount
					// or zero period also clears that field.
					if(TextUtils.isEmpty(amountValue)) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.loan_amount);
					} else if(amountValue.equals(".")) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.loan_amount);
					} else if(amountIntValue==0) {
						goCheck = getResources().getString(R.string.please_enter_valid) + " " + getResources().getString(R.string.valid_loan_amount);
						amount.setText("");					
					} else if(TextUtils.isEmpty(period.getText().toString()) ||  period.getText().toString().equals(".")) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.loan_period);
					} else if(periodIntValue==0) {
						goCheck = getResources().getString(R.string.loan_period) + " " + getResources().getString(R.string.no_zero);
						period.setText("");
					} else if(TextUtils.isEmpty(downpay.getText().toString().replace(",", "").replace("$",""))) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.loan_downpay);
					} else if(downpay.getText().toString().equals(".")) {
						goCheck = getResources().getString(R.string.please_enter_valid) + " " + getResources().getString(R.string.please_check);
					} else if(TextUtils.isEmpty(tradein.getText().toString().replace(",", "").replace("$",""))) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.loan_tradein);
					} else if(tradein.getText().toString().equals(".")) {
						goCheck = getResources().getString(R.string.please_enter_valid) + " " + getResources().getString(R.string.please_check);
					} else if(TextUtils.isEmpty(interest.getText().toString().replace("%","")) || interest.getText().toString().equals(".")) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.interest);
					} else if (interestCheck<0 || interestCheck>100){
						goCheck = getResources().getString(R.string.int_less_than_hundred);
					} else if(TextUtils.isEmpty(hst.getText().toString().replace("%","")) || hst.getText().toString().equals(".")) {
						goCheck = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.hst);
					} else if (taxCheck<0 || taxCheck>100){
						goCheck = getResources().getString(R.string.tax_less_than_hundred);

					}
					if(TextUtils.isEmpty(goCheck)){
						boolean dtCheck = false;
						try{
							// Fields are rewritten into display form before they are parsed, so
							// the screen matches what the focus listeners would show. Each parse
							// then strips the "$", "," or "%" again.
							amount.setText("$" + numFormat.numberWithCommas(amount.getText().toString().replace(",", "").replace("$","")));
							downpay.setText("$" + numFormat.numberWithCommas(downpay.getText().toString().replace(",", "").replace("$","")));
							tradein.setText("$" + numFormat.numberWithCommas(tradein.getText().toString().replace(",", "").replace("$","")));
							interest.setText(interest.getText().toString().replace("%", "") + "%");
							loanAmount=Double.parseDouble(amount.getText().toString().replace(",", "").replace("$",""));
							interestRate=Double.parseDouble(interest.getText().toString().replace("%",""))/100;
							periodMonths=Integer.parseInt(period.getText().toString());
							taxRate=Double.parseDouble(hst.getText().toString().replace("%", ""));
							downpayAmount=Double.parseDouble(downpay.getText().toString().replace(",", "").replace("$",""));
							tradeinAmount=Double.parseDouble(tradein.getText().toString().replace(",", "").replace("$",""));
							// netLoanAmount starts as the full price. Only the trade-in is
							// subtracted from it; the down payment becomes its own payment term,
							// downpayResult.
							netLoanAmount=loanAmount;
							
							// The string form of a double is never empty, so this test passes for
							// any parsed value.
							if (!TextUtils.isEmpty(""+downpayAmount)) {
								if (downpayAmount < loanAmount) {
									if (interestRate==0) {
										downpayResult=(downpayAmount/periodMonths);
									} else {
										// Amortization payment (P − taxRate)·r / (1 − (1+r)^−n),
										// where P is the down payment, r is interestRate/12 and n
										// is periodMonths. The result is subtracted from the
										// monthly payment below.
										downpayResult=(((downpayAmount-taxRate)* (interestRate/12)) / (1-hoch((1+(interestRate/12)), -periodMonths)));
									}
								} else {
									// Setting dtCheck skips the remaining checks and the result
									// output.
									dtCheck = true;
									new DoToast(ToolsCalculator.this.getBaseContext(), "" + getResources().getString(R.string.loan_downpay_error));
								}
							}
							if (!TextUtils.isEmpty(""+tradeinAmount) && ! dtCheck ) {
								if (tradeinAmount < loanAmount) {
									netLoanAmount = netLoanAmount - tradeinAmount;
								} else {
									dtCheck = true;
									new DoToast(ToolsCalculator.this.getBaseContext(), "" + getResources().getString(R.string.loan_tradein_error));
								}
							}
							// Each amount can be below the price while their sum is not. For
							// example, with price 10000, down 6000 and trade-in 5000, the sum is
							// 11000, which is at least 10000.
							if (!TextUtils.isEmpty(""+downpayAmount) && !TextUtils.isEmpty(""+tradeinAmount) && ! dtCheck && (downpayAmount+tradeinAmount) >= loanAmount) {
								dtCheck = true;
								new DoToast(ToolsCalculator.this.getBaseContext(), "" + getResources().getString(R.string.downpay_tradein_error));
							}
							
							if (! dtCheck ) {
								// Worked example: price 12000, 12 months, interest 0 and tax 0,
								// with no down payment or trade-in, gives 12000/12 = 1000 a month.
								// The weekly figure is 1000·12/26 = 461.538…, which rounds to
								// 461.54.
								if (interestRate==0) {
									monthResult=(netLoanAmount/periodMonths);
								} else {
									monthResult=(((netLoanAmount-taxRate)* (interestRate/12)) / (1-hoch((1+(interestRate/12)), -periodMonths)));
								}
								monthResult = monthResult - downpayResult;
								// Tax is added after the down payment share is removed. For
								// example, 1000 at 13 percent tax gives 1130.
								monthResult = monthResult + monthResult * (taxRate / 100);
								// Twelve monthly payments are spread over 26 periods.
								weekResult=(monthResult*12)/26;

								// roundTwoDecimals returns a double, so 1000 prints as "1000.0".
								// The '.' is swapped for ':' because split takes a regex, where
								// "." matches every character.
								String[] month = (""+roundTwoDecimals(monthResult)).replace(".", ":").split(":");
								String[] week = (""+roundTwoDecimals(weekResult)).replace(".", ":").split(":");

								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
								// post queues the scroll to run after this click handler returns,
								// so it works on the layout with the new results.
								toolsCalcScrollView.post(new Runnable() {
								    public void run() {
								    	toolsCalcScrollView.fullScroll(ScrollView.FOCUS_DOWN);
								    }
								});
								
								
								// A one-digit fraction is padded, so "1000.0" shows as "1000.00"
								// and "461.5" as "461.50".
								if(month[1].length()==1) {
									month[1]+="0";
								}
								if(week[1].length()==1) {
									week[1]+="0";
								}
								
								// An integer part of "0" or "-0" skips numberWithCommas. For
								// example, -0.5 splits into "-0" and "5" and shows as "$-0.50".
								if(month[0].replace("-","").equals("0")){
									monthly.setText("$"+month[0]+"." + month[1]);
								}else{
									monthly.setText("$"+numFormat.numberWithCommas(month[0])+"." + month[1]);
								}
								if(week[0].replace("-","").equals("0")){
									weekly.setText("$"+week[0]+"." + week[1]);
								}else{
									weekly.setText("$"+numFormat.numberWithCommas(week[0])+"."+week[1]);
								}
							}
						}catch (NumberFormatException e) {
							// Handles parse failures inside the try by passing the exception's
							// message to DoToast.
							new DoToast(ToolsCalculator.this.getBaseContext(), "" + e.getMessage());
						}
					} else {
						new DoToast(ToolsCalculator.this.getBaseContext(), "" + goCheck);
					}
				}
			});
	    }
	    
	    @Override
		protected void onStart() {
			super.onStart();
			// Called on every start with no screen name; onCreate passes the screen name once.
			DealershipApplication.startAnalysticsEvents();
		}
	    
	    /**
	     * Computes basis^exponent recursively by squaring, with recursion depth about log2 of
	     * |exponent|. Java's / truncates toward zero and % keeps the sign, so an odd negative
	     * exponent divides by basis. For example, hoch(b,−3) calls hoch(b,−1), which calls
	     * hoch(b,0) = 1 and returns 1·1/b; the outer call then returns (1/b)²/b = b^−3.
	     */
	    public static double hoch(double basis, int exponent) {
	        double hch;
	        if (exponent==0) {
	            hch=1;
	        } else {
	        	hch=hoch(basis, exponent/2);
	            if (exponent%2 < 0) {
	               hch=hch*hch/basis;
	            } else if(exponent%2 > 0) {
	               hch=hch*hch*basis;
	            } else {
	               hch=hch*hch;
	            }
	         }
	         return hch;
	    }

	    /**
	     * Returns a double, so trailing zeros vanish after rounding (1000.00 comes back as
	     * 1000.0). The caller pads the fraction digits again.
	     */
	    double roundTwoDecimals(double d) {
	    	// "#.##" keeps at most two decimals and writes no trailing zeros. DecimalFormat rounds
	    	// half-even by default. The '.' decimal point, whatever the device locale, is what
	    	// Double.valueOf reads.
	    	DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
	    	return Double.valueOf(twoDForm.format(d));
	    }

		@Override
		public void onClick(View v) {
			// Only the home and back buttons are registered with this listener.
			switch (v.getId()) {
			
			case R.id.home:
                DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
				// Home reports RESULT_OK to the starting activity, then hides the keyboard before
				// finishing.
				this.setResult(RESULT_OK);
				closeKeyboard();
				finish();
				break;

			case R.id.back:
                DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.back_clicked));
				// Back reports RESULT_CANCELED, then calls the onBackPressed override below, which
				// clears analytics before the default back handling. The keyboard is hidden
				// afterwards.
				this.setResult(RESULT_CANCELED);
				onBackPressed();
				closeKeyboard();
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onDestroy() {
			// After the back button, analytics are cleared twice: once in onBackPressed and again
			// here.
			DealershipApplication.clearAnalyticEvnets();
			super.onDestroy();
		}
		
		@Override
		public void onBackPressed() {
			DealershipApplication.clearAnalyticEvnets();
			super.onBackPressed();
		}

		private void closeKeyboard(){
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the focused view's window token. HIDE_NOT_ALWAYS leaves the keyboard up if the
			// user opened it explicitly.
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}

}

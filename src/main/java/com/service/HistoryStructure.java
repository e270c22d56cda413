/*
 * Holds one service-history record as twelve strings, filled in one step by setHistory and read
 * back through one getter per field.
 */
package com.service;

import android.util.Log;

public class HistoryStructure {

	private String vehicleVin, lastName, email, phone, rONumber, rODate, invoiceDate, operationCodes, operationDescriptions, vehicleYear,
	vehicleMake, vehicleModel;
    
    /**
     * datas must have at least 12 elements in a fixed order: VIN, last name, email, phone, RO
     * number, RO date, invoice date, operation codes, operation descriptions, year, make, model; a
     * shorter array throws ArrayIndexOutOfBoundsException after the earlier fields are already
     * set.
     */
    public void setHistory(String[] datas){
    	// Logs the first and last elements so the array's two ends can be checked.
    	Log.i("data1", datas[0]);
    	this.vehicleVin = datas[0];
    	this.lastName = datas[1];
    	this.email = datas[2];
    	this.phone = datas[3];
    	this.rONumber = datas[4];
    	this.rODate = datas[5];
    	this.invoiceDate = datas[6];
    	this.operationCodes = datas[7];
    	this.operationDescriptions = datas[8];
    	this.vehicleYear = datas[9];
    	this.vehicleMake = datas[10];
    	this.vehicleModel = datas[11];
    	Log.i("data last", datas[11]);

    }
    
    public String getVehicleVin(){
    	return this.vehicleVin;
    }
    
    public String getLastName(){
    	return this.lastName;
    }
    
    public String getEmail(){
    	return this.email;
    }
    
    public String getPhone(){
    	return this.phone;
    }
    
    public String getRoNumber(){
    	return this.rONumber;
    }
    
    public String getRoDate(){
    	return this.rODate;
    }
    
    public String getInvoiceDate(){
    	return this.invoiceDate;
    }
    
    public String getOperationcodes(){
    	return this.operationCodes;
    }
    
    public String getOperationDescription(){
    	return this.operationDescriptions;
    }
    
    public String getVehicleYear(){
    	return this.vehicleYear;
    }
    
    public String getMake(){
    	return this.vehicleMake;
    }
    
    public String getModel(){
    	return this.vehicleModel;
    }
}

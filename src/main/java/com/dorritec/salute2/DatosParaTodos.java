/*
 * Application object shared by the screens. User id, name and email live in static fields, so
 * every instance reads the same values, while the chosen wine is held on the instance.
 */
package com.dorritec.salute2;

import android.app.Application;

public class DatosParaTodos extends Application {

	private static long userId;
	private static String userName;
	private static String userEmail;
	private WineRecord wine;
	
	public long getAppUserId(){ // getUserId() is the framework's own (int)
		return userId;
	}
	
	public void setUserId(long userId){
		
		// Ids of zero or below are ignored and keep the previous value, which starts at 0.
		if (userId > 0)
			DatosParaTodos.userId = userId;
	}
	
	public void setWine(WineRecord wine){
		this.wine = wine;
	}
	
	public void setUserEmail(String userEmail){
		DatosParaTodos.userEmail = userEmail;
	}
	
	public String getUserName(){
		
		if(userName != null)
			return userName;
		
		return "";
	}
	
	public void setUserName(String userName){
		DatosParaTodos.userName = userName;
	}
	
	public WineRecord getWine(){
		return wine;
	}
}

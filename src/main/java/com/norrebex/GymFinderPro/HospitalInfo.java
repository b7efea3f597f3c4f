/*
 * Holds one listed place: name, address, rating, the distance both as display text and as a float,
 * the details reference and the raw open-now flag, set by the second constructor or setters.
 * getOpen_now maps "true" to Open Now and "false" to Closed, and returns null for any other value,
 * including null.
 */
package com.norrebex.GymFinderPro;

public class HospitalInfo {
	
	public String Hospital_name,Address,distance,reference,rating,open_now;
	public float dist;

	public HospitalInfo() {
		
	}
	
	public HospitalInfo(String Hosp_name,String Add,String rate,String distance, float dist,String reference,String open_now) {
		super();
		this.Hospital_name = Hosp_name;
		this.Address = Add;
		this.rating = rate;
		this.distance=distance;
		this.dist=dist;
		this.reference=reference;
		this.open_now=open_now;
	}
	
	public String getHospitalName() {
		return Hospital_name;
	}

	public void setHospitalName(String hospital_name) {
		Hospital_name = hospital_name;
		
	}

	public String getAddress() {
		return Address;
	}

	public String getrating()
	{
		return rating;
	}
	public String getOpen_now()
	{
		String open_status=null;
		if("true".equals(open_now))
		{
			open_status="Open Now";
		}
		else if("false".equals(open_now))
		{
			open_status="Closed";
		}
		return open_status;
		
	}
	public  String getdistance()
   	{
   		return distance;
   	} 

	
	
	/**
	 * Name, address and distance on separate lines, then the rating after ten tab characters.
	 */
	public String toString() {	
		
			
		return (
				Hospital_name +"\n "+Address +"\n  "+ distance+"\t\t\t\t\t\t\t\t\t\t"+ rating
				+""
			);
	}
	

	
}

/*
 * Adapts a list of HospitalInfo objects to list rows that show each place's name, address and
 * distance text.
 */
package com.norrebex.GymFinderPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class PlaceListAdapter extends ArrayAdapter<HospitalInfo> {

	private LayoutInflater inflater;
	private int resource;
	private Context context;
	
	
	public PlaceListAdapter(Context context, int resource, List<HospitalInfo> places) {
		super(context, resource, places);

		this.resource = resource;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row layout is inflated for every item
		RelativeLayout layout = (RelativeLayout) inflater.inflate(resource, null);

		// Getting the data at particular position
		HospitalInfo obj = getItem(position);		
		// The row layout's root must be a RelativeLayout or the cast above throws; convertView is
		// never reused, so each call inflates a fresh row.
		TextView txtName=(TextView)layout.findViewById(R.id.title);
		txtName.setText(obj.getHospitalName());

		TextView txtAddress=(TextView)layout.findViewById(R.id.address);
		txtAddress.setText(obj.getAddress());
		
		TextView txtDistance=(TextView)layout.findViewById(R.id.distance);
		// Shows the preformatted distance string, not the float dist.
		txtDistance.setText(obj.getdistance());
				
		return layout;
	}

	}

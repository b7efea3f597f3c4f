/*
 * Shows the details of one place whose reference arrives as the intent extra "reference". onCreate
 * builds a Places details request URL and starts PlacesTask, which downloads the JSON off the UI
 * thread and hands the text to ParserTask. ParserTask parses it in the background, then on the UI
 * thread fills the name, address and rating views, builds review markup through getReviews and
 * refreshes the share intent. The fields url, arrReview, htmlReview and provider are shared
 * between the two tasks, the menu callbacks and getReviews, and the progress dialog opened before
 * the download is dismissed in ParserTask.onPostExecute.
 */
package com.norrebex.GymFinderPro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DetailedPage extends Activity {
	
	/**
	 * arrReview is replaced by ParserTask with the parsed reviews; objReviewInfo is reassigned to
	 * whichever review getReviews read last.
	 */
	ReviewInfo objReviewInfo;
	ArrayList<ReviewInfo> arrReview;
	
	ImageView imgviwIcon;
	TextView txtviwPlaceName,txtviwAddress,txtviwRating;
	/**
	 * htmlReview accumulates the markup of all reviews, or the no-reviews message; htmlReview1
	 * holds only the fragment of the review built most recently.
	 */
	String htmlReview=null,htmlReview1=null;
	private static final int REQUEST_CODE = 1; 
	// ProgressDialog
	private ProgressDialog pDialog;
	/**
	 * Place link from the details response; it stays null until ParserTask.onPostExecute assigns
	 * it, and both share intents put it into their text.
	 */
	public String url;
	public int iReview=0;
	/**
	 * Assigned only in onCreateOptionsMenu, and doShare uses it, so sharing relies on the options
	 * menu having been created first.
	 */
	public ShareActionProvider provider;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_page);
		
		// Starts as an empty list so its size can be read before any reviews are parsed.
		arrReview=new ArrayList<ReviewInfo>();
		objReviewInfo=new ReviewInfo();
		
		// Getting references to the views showing the place
		
		txtviwPlaceName = (TextView) findViewById(R.id.txtViwPlaceName);
		txtviwAddress = (TextView) findViewById(R.id.txtViwAddress);
		txtviwRating = (TextView)findViewById(R.id.txtViwRating);
		imgviwIcon = (ImageView)findViewById(R.id.imageIcom);		

		// Getting intent data
		String reference = getIntent().getStringExtra("reference");

		// Building the parameters to the web service
		String parameters = "reference=" + reference;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = System.getProperty("places.address", "https://maps.googleapis.com")
				+ "/maps/api/place/details/"
				+ output + "?" + parameters
				+ "&sensor=true"+"&key=YOUR_API_KEY";

		// Invoking a web service in a background thread
		PlacesTask placesTask = new PlacesTask();
		// execute returns at once and the views are filled later, when ParserTask completes; the
		// request URL is a local of onCreate and does not set the url field.
		placesTask.execute(url);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
        // The intent set here is replaced by doShare once the details have loaded and url has its
        // value.
        provider = (ShareActionProvider) item.getActionProvider();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Take a look at this place ." + url+" . ");
        shareIntent.setType("text/plain");
        provider.setShareIntent(shareIntent);
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // Handle item selection
	  switch (item.getItemId()) {
	     
	    case R.id.menu_share:
	    	doShare();
	    	break;
	    default:
	  }
	  // Every item counts as handled here, including items without a case.
	  return true;
	}
	/**
	 * Gives the provider a fresh share intent built from the current url; ParserTask calls it
	 * after assigning url, so the shared text then carries the place link.
	 */
	public void doShare() {			
		
		Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Take a look at this place ." + url+" . ");
        i.setType("text/plain");
        provider.setShareIntent(i);
		 
	}	

	/** A method to download json data from url */
	private String downloadUrl(String strUrl) throws IOException {
		// Stays empty when the connection or the read throws, because the exception is logged and
		// swallowed; ParserTask then fails to parse the empty text and shows the could-not-load
		// message.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communication with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			// readLine drops the line breaks, so the lines are joined without separators, which
			// JSON parsing does not need.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			// iStream is still null when the failure happened before the response stream was
			// opened.
			if (iStream != null)
				iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	// Fetches details of a place from Places API web service
	private class PlacesTask extends AsyncTask<String, Integer, String> {

		/**
		 * Remains null if downloadUrl throws, for example from closing the stream, and that null
		 * is passed on to ParserTask.
		 */
		String data = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(DetailedPage.this);
			pDialog.setMessage("Loading Petrol Pump Details. Powered by Google");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays up until ParserTask.onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}
		// Invoked by execute() method of this object
		@Override
		protected String doInBackground(String... url) {
			try {
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		// Executed after the complete execution of doInBackground() method
		@Override
		protected void onPostExecute(String result) {
			// Parsing runs as a second task started from the UI thread, and the downloaded text
			// goes to it as is, even when it is empty or null.
			ParserTask parserTask = new ParserTask();

			// Start parsing the Google place details in JSON format
			// Invokes the "doInBackground()" method of the class ParseTask
			parserTask.execute(result);
		}
	}

	/** A class to parse the Google Places in JSON format */
	private class ParserTask extends
			AsyncTask<String, Integer, HashMap<String, String>> 
	{

		JSONObject jObject;

		// Invoked by execute() method of this object
		@Override
		protected HashMap<String, String> doInBackground(String... jsonData) {
	
			HashMap<String, String> hPlaceDetails = null;
			PlaceDetailsJSONParser placeDetailsJsonParser = new PlaceDetailsJSONParser();
			
			try 
			{
				// Empty or null input makes this throw; the catch then leaves hPlaceDetails null,
				// which onPostExecute treats as a failed load.
				jObject = new JSONObject(jsonData[0]);

				// Start parsing Google place details in JSON format
				hPlaceDetails = placeDetailsJsonParser.parse(jObject);		
				// arrReview is written here on the background thread and read in onPostExecute,
				// which AsyncTask runs afterwards on the UI thread; if parse succeeds but this
				// call throws, the details still show with the earlier review list.
				arrReview=placeDetailsJsonParser.parseReview(jObject);
				
			} catch (Exception e) 
			{
				Log.d("Exception", e.toString());
			}
			return hPlaceDetails;
		}

		// Executed after the complete execution of doInBackground() method
		@Override
		protected void onPostExecute(HashMap<String, String> hPlaceDetails) {
			
			// null when the download or the parse failed
			if (hPlaceDetails == null) {
				pDialog.dismiss();
				Toast.makeText(DetailedPage.this, "Could not load the details", Toast.LENGTH_LONG).show();
				return;
			}
			String name = hPlaceDetails.get("name");
			String icon = hPlaceDetails.get("icon");
			String vicinity = hPlaceDetails.get("vicinity");
			String lat = hPlaceDetails.get("lat");
			String lng = hPlaceDetails.get("lng");
			String formatted_address = hPlaceDetails.get("formatted_address");
			String formatted_phone = hPlaceDetails.get("formatted_phone");
			// Spaces are removed so the number can be placed in a tel: link.
			String formatted_phone1=formatted_phone.replace(" ", "");
			String website = hPlaceDetails.get("website");
			String rating = hPlaceDetails.get("rating");
			String international_phone_number = hPlaceDetails.get("international_phone_number");
			// Assigning the field here is what gives the doShare call below a real link to share.
			url = hPlaceDetails.get("url");	
			String open_now = hPlaceDetails.get("open_now");
			System.out.println("Open_now:" +open_now);
			
			
			// Reviews are added in index order, and getReviews(0) replaces any earlier markup, so
			// the loop has to start at 0; for example, two reviews give fragment 0 followed by
			// fragment 1, and no reviews give the fixed message instead.
			if(arrReview.size()!=0)
			{	
        		for(int i=0;i<arrReview.size();i++)
        		{			
        			objReviewInfo = arrReview.get(i);
        			getReviews(i);
        		}
			}
        	else
			{
        		htmlReview="--- No Reviews ---";
			}
			
			String htmlText="<html><body style='background-image:url(file:///android_res/drawable/blank2.png)'>"+
				"<div>"+
				"<div style=width:100%;>"+
				"<div style='width:40%;float:left;height:50px;margin-top:7%;' ><p><img src="+icon+" style=position:absolute;margin-left:15px; width:60px; height:50px;/></p></div>"+
				"<div style=width:60%;float:left;  >"+
					"<h4>"+name+"</h4>"+
					"<p style=font-size:14px;margin-top:-10px;>"+formatted_address+"</p>"+
					"<p style=font-size:14px;margin-top:-10px;>Rating :"+rating+"</p>"+
			    "</div>"+
			    "</div>"+
				"<hr >"+
			    "<div style='width:100%;margin-top:10px;'>"+
				"<div style='float:left;width:24%;margin-right:5px;' ><a href= tel:"+formatted_phone1+"> <img src= file:///android_res/drawable/callimg.png style='width:100%;height:14%' /></></div>"+
				"<div style='float:left; width:24%;margin-right:5px;'><a href= geo:"+lat+","+lng+"><img src= file:///android_res/drawable/place1.png style='width:100%;height:14%;' /></a></div>"+
				"<div style='float:left; width:24%;margin-right:5px;'><a href="+website+"><img src= file:///android_res/drawable/webs.png style='width:100%;height:14%'/></a></div>"+
			    "<div style='' ><a href="+url+"><img src= file:///android_res/drawable/googleplus.png style='width:24%;height:14%' /></a></div></div> "+
			    " </div>"+
			    "<div style=width:100%; background:#c7f3bb;><br>"+
			    "<hr style='margin-top:-12px;'>"+
			    "<p><center><h4><u style=color:#9A9A9D;>Reviews</u></h4></center></p>"+
			    "<p > "+htmlReview+"</p>"+
			    "<p  > </p>"+
			    " </div>"+
			    "</body></html>";			

			doShare(); 
			txtviwPlaceName.setText(name);
			txtviwAddress.setText(formatted_address);
			txtviwRating.setText(rating);
			// Dismissed last, after the views are filled; the failure branch above dismisses it as
			// well.
			pDialog.dismiss();
		}
	}
		
	/**
	 * Builds the markup for review iReview and adds it to htmlReview: index 0 replaces what was
	 * there and any other index appends. An index at or beyond the list size leaves author and
	 * text null, and string concatenation then writes the word null into the fragment.
	 */
	public void getReviews(int iReview)
	{
		String author_name = null,text = null;
		if(iReview<arrReview.size())
		{
           objReviewInfo=arrReview.get(iReview);
            
    	   author_name = objReviewInfo.author_name;    	    		 		   
		   text = objReviewInfo.text;
		}
		   htmlReview1 = "<p style= 'color:#990000;margin-top:-5px;'>"+author_name+
					   "</p><p style= 'margin-top:-15px;' >"+text+
					   "</p><hr style='height=5%;color:#DCDCE0; margin-top:-15px;'>";
		
		    if(iReview==0)
		        htmlReview=htmlReview1;
		    else
		    	htmlReview=htmlReview+htmlReview1;
	
	}
}

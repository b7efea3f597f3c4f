/*
 * Shows the details of one place, whose reference comes as an intent extra, as an HTML page in a
 * WebView. onCreate builds a Places details request and starts PlacesTask, which downloads the
 * JSON in the background and passes the text to ParserTask. ParserTask parses it off the UI
 * thread, then on the UI thread assembles the page, including review markup from getReviews, loads
 * it and refreshes the share intent. Each response value passes through encode before entering the
 * markup, and the progress dialog shown before the download is dismissed in
 * ParserTask.onPostExecute.
 */
package com.norrebex.GymFinderPro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ShareActionProvider;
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

public class PlaceDetailsActivity extends Activity {
	
	ReviewInfo objReviewInfo;
	ArrayList<ReviewInfo> arrReview;
	WebView mWvPlaceDetails;
	/**
	 * htmlReview gathers the markup of all reviews, or the no-reviews message; htmlReview1 holds
	 * only the latest fragment.
	 */
	String htmlReview=null,htmlReview1=null;
	private static final int REQUEST_CODE = 1; 
	// ProgressDialog
	private ProgressDialog pDialog;
	/**
	 * Place link from the response; null until ParserTask.onPostExecute assigns it, and it is what
	 * the share text carries.
	 */
	public String url;
	public int iReview=0;
	/**
	 * Set only in onCreateOptionsMenu; doShare depends on it, so the menu has to exist before
	 * sharing.
	 */
	public ShareActionProvider provider;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_details);
		
		mWvPlaceDetails=(WebView)findViewById(R.id.wv_place_details);
		
		arrReview=new ArrayList<ReviewInfo>();
		objReviewInfo=new ReviewInfo();
		// With wide viewport off, the page is laid out at the WebView's own width instead of a
		// wider desktop width.
		mWvPlaceDetails.getSettings().setUseWideViewPort(false);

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
		// The request runs in the background and this returns at once; the request URL is a local
		// of onCreate, separate from the url field.
		placesTask.execute(url);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
        // The intent set here is replaced by doShare after the details load and url is known.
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

	  // Every item is reported as handled, with or without a matching case.
	  return true;
	}
	/**
	 * Replaces the provider's share intent with one built from the current url; ParserTask calls
	 * it after setting url.
	 */
	public void doShare() {			
		
		Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Take a look at this place ." + url+" . ");
        i.setType("text/plain");
        provider.setShareIntent(i);
		 
	}	

	/** A method to download json data from url */
	private String downloadUrl(String strUrl) throws IOException {
		// Stays empty when the request or read throws, since the exception is only logged; the
		// empty text then fails to parse and the failure message is shown.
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
			// Line breaks are dropped by readLine and lines are joined with nothing between them,
			// which does not matter to JSON.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			// Null when the failure came before the response stream was opened.
			if (iStream != null)
				iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	// Fetches details of a place from Places API web service
	private class PlacesTask extends AsyncTask<String, Integer, String> {

		/**
		 * Remains null if downloadUrl throws, and that null is handed on to ParserTask.
		 */
		String data = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(PlaceDetailsActivity.this);
			pDialog.setMessage("Loading Gym Details. Powered by Google");
			pDialog.setIndeterminate(false);
			// Not cancelable, so it blocks the screen until ParserTask.onPostExecute dismisses it.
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
			// The second task is started from the UI thread with the downloaded text as is,
			// possibly empty or null.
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
				// Throws on empty or null input; the catch leaves hPlaceDetails null, and
				// onPostExecute reports a failed load.
				jObject = new JSONObject(jsonData[0]);

				// Start parsing Google place details in JSON format
				hPlaceDetails = placeDetailsJsonParser.parse(jObject);		
				// Written on the background thread and read in onPostExecute, which AsyncTask runs
				// afterwards on the UI thread; if this call throws after parse succeeded, the page
				// still shows with the earlier review list.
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
				Toast.makeText(PlaceDetailsActivity.this, "Could not load the details", Toast.LENGTH_LONG).show();
				return;
			}
			String name = hPlaceDetails.get("name");
			String icon = hPlaceDetails.get("icon");
			String vicinity = hPlaceDetails.get("vicinity");
			String lat = hPlaceDetails.get("lat");
			String lng = hPlaceDetails.get("lng");
			String formatted_address = hPlaceDetails.get("formatted_address");
			String formatted_phone = hPlaceDetails.get("formatted_phone");
			// Spaces are stripped so the number fits in the tel: link.
			String formatted_phone1=formatted_phone.replace(" ", "");
			String website = hPlaceDetails.get("website");
			String rating = hPlaceDetails.get("rating");
			String international_phone_number = hPlaceDetails.get("international_phone_number");
			// Setting the field here lets the doShare call below share the real place link.
			url = hPlaceDetails.get("url");	
			String open_now = hPlaceDetails.get("open_now");
			System.out.println("Open_now:" +open_now);
			
			
			// getReviews(0) resets htmlReview and later indexes append, so the loop must start at
			// 0; two reviews yield fragment 0 then fragment 1, and an empty list yields the fixed
			// message.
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
			
			String mimeType = "text/html";
			String encoding = "utf-8";
			
			// Each value goes through encode and sits in element text or a single-quoted
			// attribute, so a quote or bracket in a value becomes an entity instead of ending the
			// attribute or opening a tag.
			String htmlText="<html><body style='background-image:url(file:///android_res/drawable/blank2.png)'>"+
				"<div>"+
				"<div style=width:100%;>"+
				"<div style='width:40%;float:left;height:50px;margin-top:7%;' ><p><img src='"+encode(icon)+"' style=position:absolute;margin-left:15px; width:60px; height:50px;/></p></div>"+
				"<div style=width:60%;float:left;  >"+
					"<h4>"+encode(name)+"</h4>"+
					"<p style=font-size:14px;margin-top:-10px;>"+encode(formatted_address)+"</p>"+
					"<p style=font-size:14px;margin-top:-10px;>Rating :"+encode(rating)+"</p>"+
			    "</div>"+
			    "</div>"+
				"<hr >"+
			    "<div style='width:100%;margin-top:10px;'>"+
				"<div style='float:left;width:24%;margin-right:5px;' ><a href='tel:"+encode(formatted_phone1)+"'> <img src= file:///android_res/drawable/callimg.png style='width:100%;height:14%' /></></div>"+
				"<div style='float:left; width:24%;margin-right:5px;'><a href='geo:"+encode(lat)+","+encode(lng)+"'><img src= file:///android_res/drawable/place1.png style='width:100%;height:14%;' /></a></div>"+
				"<div style='float:left; width:24%;margin-right:5px;'><a href='"+encode(website)+"'><img src= file:///android_res/drawable/webs.png style='width:100%;height:14%'/></a></div>"+
			    "<div style='' ><a href='"+encode(url)+"'><img src= file:///android_res/drawable/googleplus.png style='width:24%;height:14%' /></a></div></div> "+
			    " </div>"+
			    "<div style=width:100%; background:#c7f3bb;><br>"+
			    "<hr style='margin-top:-12px;'>"+
			    "<p><center><h4><u style=color:#9A9A9D;>Reviews</u></h4></center></p>"+
			    "<p > "+htmlReview+"</p>"+
			    "<p  > </p>"+
			    " </div>"+
			    "</body></html>";
			
			mWvPlaceDetails.loadDataWithBaseURL("",htmlText,mimeType,encoding,"");
			doShare(); 
			pDialog.dismiss();
		}
	}
		
	/**
	 * Appends the escaped author and text of review iReview to htmlReview, with index 0 replacing
	 * earlier markup; an index past the list size leaves both values null, and encode turns them
	 * into the word null.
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
		   htmlReview1 = "<p style= 'color:#990000;margin-top:-5px;'>"+encode(author_name)+
					   "</p><p style= 'margin-top:-15px;' >"+encode(text)+
					   "</p><hr style='height=5%;color:#DCDCE0; margin-top:-15px;'>";
		
		    if(iReview==0)
		        htmlReview=htmlReview1;
		    else
		    	htmlReview=htmlReview+htmlReview1;
	
	}

	/**
	 * String.valueOf turns null into the text null, so a missing field shows as that word rather
	 * than throwing; htmlEncode then replaces <, >, &, and both quote characters with entities, so
	 * Rock & Roll's becomes Rock &amp; Roll&#39;s.
	 */
	private static String encode(String value)
	{
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}

/*
 * Lists six mobile operators with the number of plans stored for each, and fills the plan database
 * from operator XML. onCreate sets the parallel operatorKeys and operatorLabels arrays and then
 * builds the list from PlanDatabaseHelper counts in populateList. While the
 * "firstTimeOfflineUpdate" preference is true (or absent), it also starts OfflineUpdateTask.
 * parseOperatorXml stores one operator of a downloaded document per call and returns a percentage,
 * while loadOperatorsFromAssets stores every operator of the bundled operator.xml in one pass.
 * postRequest and isNetworkAvailable are the HTTP and connectivity helpers.
 */
package com.evlelor.mesharj.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.PlanDatabaseHelper;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OperatorsActivity extends Activity {

	private PrefsHelper appUtils;
	private OfflineUpdateTask operatorLoader;
	/**
	 * Built at field initialisation with this activity as context; populateList reads counts from
	 * it and both XML walkers insert into it.
	 */
	final PlanDatabaseHelper planDatabase = new PlanDatabaseHelper(this);;
	
	//interface
	private ListView operatorList;
	private ImageView addButton;
	
	//XML 
	final String[] listKeys = new String[] { "operator", "operatorfa" , "opearraynum"};
	/**
	 * Holds the last percentage computed by parseOperatorXml.
	 */
	int progress = 0;
	public String[] operatorIds;
	private String[] operatorKeys, operatorLabels;
	public String[][] planIds;
	SimpleAdapter adapter;
	ProgressBar progressBar;
	int[] viewIds = {R.id.openametextgone, R.id.operatornametext , R.id.numplantext};
	OperatorsUpdateTask updateTask;
	
	SharedPreferences preferences;
	TextView idText;
	Vibrator vibrator;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operator);
		
		appUtils = new PrefsHelper(this);
		
		
		addButton = (ImageView) findViewById(R.id.btadd);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		idText = (TextView) findViewById(R.id.tvId);

		preferences = getSharedPreferences("com.evlelor.mesharj.preferences.general", MODE_PRIVATE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		//now assign the click listener
		OperatorsUpdateClickListener updateListener = new OperatorsUpdateClickListener(this);
		addButton.setOnClickListener(updateListener);
		// Index i must name the same operator here, in operatorLabels and in the operatorPlanNums
		// array of populateList, because populateList pairs them by index.
		operatorKeys = new String[] { "irancelldahemi", "irancellehtebari","hamrahavaldahemi", "hamrahavalehtebari" , "rightel","taliya" };

		operatorLabels = new String[] {PersianText.reshape(getResources().getString(R.string.irancelldahemi)),
				                       PersianText.reshape(getResources().getString(R.string.irancellehtebari)),
				                       PersianText.reshape(getResources().getString(R.string.hamrahavaldahemi)),
				                       PersianText.reshape(getResources().getString(R.string.hamrahavalehtebari)),
				                       PersianText.reshape(getResources().getString(R.string.rightel)), 
                                       PersianText.reshape(getResources().getString(R.string.taliya))};
	
		//populate the list
		operatorList = (ListView) findViewById(R.id.listViewope);
		
		// Must run after operatorKeys and operatorLabels are assigned, since populateList indexes
		// both.
		populateList(listKeys, viewIds);
		
		// A missing key reads as true, so a fresh install starts the task.
		if(preferences.getBoolean("firstTimeOfflineUpdate", true)){
			operatorLoader = new OfflineUpdateTask(this);
			
			//now run
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				operatorLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        }else{
				operatorLoader.execute();
			}
		}
		
		OperatorItemClickListener itemClickListener = new OperatorItemClickListener(this);
		operatorList.setOnItemClickListener(itemClickListener);
		
		appUtils.applyFont(findViewById(android.R.id.content));
	}
	
	
	
	@Override
	protected void onStart() {
	  super.onStart();
	  
	  // The session opened here is closed by onEndSession in onStop.
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  FlurryAgent.onPageView();
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  
	  FlurryAgent.onEndSession(this);
	} 
	
	/**
	 * Parses the whole string on every call but stores only the operator at index progressPoint,
	 * so a caller steps progressPoint from 0 upward. Once progressPoint reaches the operator count
	 * it stores nothing and returns 100. This also happens for a document with no operators, which
	 * avoids dividing by zero below.
	 */
	public int parseOperatorXml(String xml, int progressPoint) {
		NodeList operatorNodes = parseXmlString(xml).getElementsByTagName("operator");
		// Reallocated on each call, so only the current operator's slot is filled afterwards.
		operatorIds = new String[operatorNodes.getLength()];
		if (progressPoint < operatorNodes.getLength()) {

			// Integer division: with 4 operators, point 1 gives (100/4)*2 = 50. With 3 operators
			// the last point gives 33*3 = 99, and 100 only comes from the next call.
			progress = (100 / operatorNodes.getLength()) * (progressPoint + 1);
			
			int[] dimensionArray = new int[2];
			Element currentOperatorItem = (Element) operatorNodes.item(progressPoint);

			String operatorId = currentOperatorItem.getAttribute("id");
			operatorIds[progressPoint] = operatorId;
			NodeList planBlock = currentOperatorItem.getElementsByTagName("plan");
			
			dimensionArray[0] = operatorNodes.getLength();
			dimensionArray[1] = planBlock.getLength();
			planIds = (String[][]) Array.newInstance(String.class, dimensionArray);
			for (int i = 0; i < planBlock.getLength(); i++) {
				Element currentPlanItem = (Element) planBlock.item(i);
				String packageId = currentPlanItem.getAttribute("id");
				
				
				// One map per plan is reused for all of its items; every key is overwritten for
				// each item before insertPlan is called.
				HashMap<String, String> planMap = new HashMap<String, String>();
				NodeList subNodes = currentPlanItem.getElementsByTagName("item");
				for (int j = 0; j < subNodes.getLength(); j++) {

					Node subItem = subNodes.item(j);
					if (subItem.getNodeType() == Node.ELEMENT_NODE) {
						Element metaElement = (Element) subItem;
						
						// Each item needs name, description, code, gheymat, link and day children.
						// If one is absent, item(0) returns null and getTextContent throws.
						planMap.put("name", metaElement.getElementsByTagName("name").item(0).getTextContent());
						planMap.put("plangroup", packageId);
						planMap.put("description", metaElement.getElementsByTagName("description").item(0).getTextContent());
						planMap.put("code", metaElement.getElementsByTagName("code").item(0).getTextContent());
						planMap.put("gheymat", metaElement.getElementsByTagName("gheymat").item(0).getTextContent());
						planMap.put("link", metaElement.getElementsByTagName("link").item(0).getTextContent());
						planMap.put("day", metaElement.getElementsByTagName("day").item(0).getTextContent());
						
						// An "hamrahaval" id, in any case, is stored twice under the two keys that
						// populateList counts. Any other id is stored as written, so it only shows
						// up in the list if it equals an operatorKeys entry.
						if (operatorId.equalsIgnoreCase("hamrahaval")) {

							String[] hamrahaval = { "hamrahavaldahemi", "hamrahavalehtebari" };
							
							for (String hamrahe_aval : hamrahaval) {

								planMap.put("operator", hamrahe_aval);

								planDatabase.insertPlan(planMap);
							}
						} else {
							planMap.put("operator", operatorId);
							planDatabase.insertPlan(planMap);
						}
					}
				}
			}
			return progress;
		}
		return 100;
	}
	

	/**
	 * Runs the same per-item storage as parseOperatorXml, but over every operator of the bundled
	 * asset in one call and without progress.
	 */
	public void loadOperatorsFromAssets() {

		NodeList operatorNodes = loadXmlFromAssets().getElementsByTagName("operator");
		operatorIds = new String[operatorNodes.getLength()];
		for (int progressPoint = 0; progressPoint < operatorNodes.getLength(); progressPoint++) {
			int[] dimensionArray = new int[2];
			Element currentOperatorItem = (Element) operatorNodes.item(progressPoint);
			
			String operatorId = currentOperatorItem.getAttribute("id");
			operatorIds[progressPoint] = operatorId;
			NodeList planBlock = currentOperatorItem.getElementsByTagName("plan");
			dimensionArray[0] = operatorNodes.getLength();
			dimensionArray[1] = planBlock.getLength();
			planIds = (String[][]) Array.newInstance(String.class, dimensionArray);
			for (int i = 0; i < planBlock.getLength(); i++) {
				Element currentPlanItem = (Element) planBlock.item(i);
				String packageId = currentPlanItem.getAttribute("id");

				HashMap<String, String> planMap = new HashMap<String, String>();
				NodeList subNodes = currentPlanItem.getElementsByTagName("item");
				for (int j = 0; j < subNodes.getLength(); j++) {
					
					Node subItem = subNodes.item(j);
					if (subItem.getNodeType() == Node.ELEMENT_NODE) {
						Element metaElement = (Element) subItem;

						planMap.put("name", metaElement.getElementsByTagName("name").item(0).getTextContent());
						planMap.put("plangroup", packageId);
						planMap.put("description", metaElement.getElementsByTagName("description").item(0).getTextContent());
						planMap.put("code", metaElement.getElementsByTagName("code").item(0).getTextContent());
						planMap.put("gheymat", metaElement.getElementsByTagName("gheymat").item(0).getTextContent());
						planMap.put("link", metaElement.getElementsByTagName("link").item(0).getTextContent());
						planMap.put("day", metaElement.getElementsByTagName("day").item(0).getTextContent());

						if (operatorId.equalsIgnoreCase("hamrahaval")) {

							String[] hamrahavalArray = { "hamrahavaldahemi", "hamrahavalehtebari" };
							for (String m : hamrahavalArray) {
								
								planMap.put("operator", m);
								planDatabase.insertPlan(planMap);
							}
						} else {
							planMap.put("operator", operatorId);
							planDatabase.insertPlan(planMap);
						}

					}
				}
			}
		}
	}
	
	/**
	 * Returns null when parsing fails; the update task then drops the download.
	 */
	public Document parseXmlString(String xml) {
		DocumentBuilder builder;
		Document document = null;
		try {
			// The string is turned into UTF-8 bytes so the parser can read it as a byte stream.
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			InputSource iss = new InputSource(is);
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.parse(iss);
			// Merges adjacent text nodes and drops empty ones before the tag lookups.
			document.getDocumentElement().normalize();
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
			
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			
		}
		return document;
	}

	/**
	 * Returns null if the asset cannot be opened or parsed, with each exception logged.
	 */
	public Document loadXmlFromAssets() {

		DocumentBuilder builder;
		Document document = null;
		try {
			InputStream is;
			is = getResources().getAssets().open("operator.xml");

			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.parse(is);
			is.close();
			document.getDocumentElement().normalize();
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}
		return document;
	}

	/**
	 * Sends a bodyless POST and returns the body, or null on any caught failure. "UTF-8" applies
	 * only when the response declares no charset. The connection manager is shut down on both
	 * paths, so each call uses a fresh client.
	 */
	public String postRequest(String url) {
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		String responseString = null;
		try {
			HttpResponse response = httpClient.execute(httpPost);
			responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		return responseString;
	}

	
	public void goBack(View view){
		finish();
	}
	/**
	 * Checks Wi-Fi first, then mobile, then whichever network is active, and returns true at the
	 * first one that is connected.
	 */
	public boolean isNetworkAvailable() {
		
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(OperatorsActivity.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    //we are connected to a network
	    if(networkInfo != null && networkInfo.isConnected())
	        return true;
	    networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if(networkInfo != null && networkInfo.isConnected())
	        return true;
	    networkInfo = cm.getActiveNetworkInfo();
	    return ( networkInfo != null && networkInfo.isConnected())? true: false;
	
	}
	
	@SuppressWarnings("unchecked")
	void populateList(String[] dataKeys, int[] destinations) {
		// Keyed by operator key; an operator absent from the result puts a null count in its row.
		HashMap<String, String> labelMap = planDatabase.countPlansByOperator();
		
		String[] operatorPlanNums = new String[] { labelMap.get("irancelldahemi"), labelMap.get("irancellehtebari"),labelMap.get("hamrahavaldahemi"), labelMap.get("hamrahavalehtebari"),labelMap.get("rightel"),labelMap.get("taliya") };
		
		@SuppressWarnings("rawtypes")
		List planItems = new ArrayList();
		
		// The bound of 6 matches the six operatorKeys; adding an operator means growing all three
		// arrays and this bound.
		for (int i = 0; i < 6; i++) {
			HashMap<String, String> mainPlan = new HashMap<String, String>();
			mainPlan.put("operator", operatorKeys[i]);
			mainPlan.put("operatorfa", operatorLabels[i]);
			mainPlan.put("opearraynum", operatorPlanNums[i]);
			
			planItems.add(mainPlan);

		}
		
		// Each row map's dataKeys values are bound to the destination views of
		// R.layout.opelistlayout.
		adapter = new OperatorColorAdapter(this, getBaseContext(), planItems, R.layout.opelistlayout, dataKeys, destinations);
		operatorList.setAdapter(adapter);
	}
	
}

package net.renvivex.android.saudi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.Comment;
import net.renvivex.android.saudi.model.Comments;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Network and JSON helpers for article comments and for the feed cache expiry check. Apart from
 * postComment, these methods catch their own failures and return null, empty or zero instead of
 * throwing.
 */
public class CommentsUtil {
	
	private static final String CACHE_PREFS = "cachePrefsFile";

	/**
	 * This method opens a GET connection to the passed url
	 * @param feedUrl
	 * @return the connection, or null if the url is empty or the connection failed
	 */
	private static HttpURLConnection establishConnection(String feedUrl) {
			
		// Stays null when the url is null, empty or malformed, or when openConnection throws.
		HttpURLConnection urlConnection = null;		
		
		// check the input request
		if (feedUrl != null && !(feedUrl.equals(""))) {		

			URL url;
			try {
				url = new URL(feedUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
					
				urlConnection.setRequestMethod("GET");				
				// If connect() throws here, the connection object has already been assigned and is
				// still returned, unconnected.
				urlConnection.connect();
					
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return urlConnection;
	}
	
	/**
	 * This method is used to retrieve a json by the passed url
	 * @param commentsUrl
	 * @return
	 */
	public static String getJsonString(String commentsUrl) {
			
		String response = null;
		HttpURLConnection urlConnection = establishConnection(commentsUrl);
		if (urlConnection == null) {
			return null;
		}
		InputStream inputStream;
		try {
			
			// Only status 200 yields a body. Any other status is logged and the method returns
			// null.
			if (urlConnection.getResponseCode() == HttpStatus.SC_OK) {
					
				// InputStream extracted from the connection
				inputStream = new BufferedInputStream(urlConnection.getInputStream());
	
				// Stream parsed as a string
				response = readStream(inputStream);
			
			} else {
				Log.w("CommentsUtil", "getJsonString(" + commentsUrl +  ") call FAILED response code is: " + urlConnection.getResponseCode());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}			
		// Reached on both the success and the IOException paths, because the catch does not
		// return.
		urlConnection.disconnect();
			
		return response;
	}
	
	/**
	 * This method is used to read the http response and return it as a string
	 * @param is
	 * @return
	 */
	public static String readStream(InputStream is) {
				
		// Returns null if reading fails. The stream is decoded with the platform default charset
		// and is not closed here.
		String res = null;
					
		try {
			// block until response is parsed
			res = IOUtils.toString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		return res;
	}

	/**
	 * This method is used to parse the AA call and retrieve the comments count & pages
	 * @param commentsStatJson
	 * @return
	 */
	public static Integer[] getCommentsCount(String commentsStatJson) {
		// initialize the comments count
		int commentsCount = 0, commentsPages = 0;
		// Both elements start as null. They stay null for null or empty input and when any parse
		// step throws, because they are filled only after both fields parse. For example,
		// {"comments":"12","pages":"2"} gives [12, 2].
		Integer[] arr = new Integer[2];
		
		if (commentsStatJson != null && !commentsStatJson.equals("")) {
			
			try {
				// define the jsontokener instance
				JSONTokener jsonTokener = new JSONTokener(commentsStatJson);				
				if (jsonTokener.more()) {
					JSONObject object = (JSONObject) jsonTokener.nextValue();
					String commentsNum = object.getString("comments");
					String pages = object.getString("pages");
					
					commentsCount = (commentsNum != null) ? Integer.parseInt(commentsNum) : 0;
					commentsPages = (pages != null) ? Integer.parseInt(pages) : 0;
				}
				arr[0] = commentsCount;
				arr[1] = commentsPages;
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}		
				
		return arr;
	}
	
	/**
	 * This method is used to parse all the comments data related to the selected article
	 * @param comJson
	 * @return
	 */
	public static Comments getComments(Context ctx, String articleUrl, String comJson) {

        // The key names of each comment object are read from string resources, not hard-coded.
        Resources r = ctx.getApplicationContext().getResources();
								
		// define the comments module
		Comments comments = new Comments();		
		
		// For null or empty input, the returned Comments has neither an article url nor a comment
		// list set.
		if (articleUrl != null && comJson != null && !articleUrl.equals("")
											      && !comJson.equals("")) {
			
			// set the parsed url
			comments.setArticleUrl(articleUrl);
			
			// inline parse the JSON			
			JSONTokener jsonTokener = new JSONTokener(comJson);
			if (jsonTokener.more()) {
				
				// initialize the comment list
				List<Comment> commentsList = new ArrayList<Comment>();
				
				// A JSONException part way through the array keeps the comments already added,
				// because the list is set after the catch. A top-level value that is not an array
				// yields an empty list.
				try {
					
					// should be the JSONArray
					Object nextValue = jsonTokener.nextValue();
					if (nextValue instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) nextValue;
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							
							Comment comment = new Comment();
							
							String userNum = object.getString(r.getString(R.string.comment_item_user));
							comment.setUserId(NumberUtils.toInt(userNum, -1));
							
							String name = object.getString(r.getString(R.string.comment_item_name));
							comment.setUserName((name != null)?name:"");
							
							String title = object.getString(r.getString(R.string.comment_item_title));
							comment.setTitle((title != null)?title:"");
							
							String body = object.getString(r.getString(R.string.comment_item_comment));
							comment.setBody((body != null)?body:"");
							
							String date = object.getString(r.getString(R.string.comment_item_date));
							comment.setDate((date != null)?date:"");
							
							String time = object.getString(r.getString(R.string.comment_item_time));
							comment.setTime((time != null)?time:"");
							
							String itemNo = object.getString(r.getString(R.string.comment_item_number));
							comment.setItemNumber(NumberUtils.toInt(itemNo, -1));
							
							commentsList.add(comment);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// set the comments list
				comments.setComments(commentsList);
				
				Log.d("CommentsUtil", "comments # fetched: " + commentsList.size());
			}			
		}
		
		return comments;
	}
	
	/**
	 * This method is used to post a new comment to the AA server
	 * @param ctx
	 * @param articleUrl
	 * @param username
	 * @param title
	 * @param body
	 * @return the status returned by the server
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws JSONException 
	 */
	public static String postComment(Context ctx, String articleUrl, String username, String title,
											String body) throws ClientProtocolException, IOException, JSONException {

        Resources r = ctx.getApplicationContext().getResources();
		
		// instantiate the HTTP client
		HttpClient httpclient = new DefaultHttpClient();
		// The endpoint is the host resource followed by the method resource, with no separator
		// added.
		HttpPost httppost = new HttpPost(r.getString(R.string.api_host) + r.getString(R.string.post_comments_method));
		
		// set the article id
		String id = articleUrl.substring(articleUrl.lastIndexOf("/") + 1, articleUrl.lastIndexOf(".html"));
		
		// add the post attributes
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        // id is the last path segment of articleUrl with ".html" removed; ".../news/123.html"
        // gives "123". The url must contain ".html" after its last slash, or substring throws.
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("name", username));
        nameValuePairs.add(new BasicNameValuePair("title", title));
        nameValuePairs.add(new BasicNameValuePair("message", body));
        nameValuePairs.add(new BasicNameValuePair("agent", "android"));     
		
        // The form body is encoded with the charset named in resources.
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, r.getString(R.string.charset)));
		
        // Create a response handler
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        // BasicResponseHandler throws HttpResponseException for statuses of 300 and above, so
        // failures reach the caller as IOException. The body must be a JSON object with a "status"
        // key, or JSONException is thrown.
        String responseBody = httpclient.execute(httppost, responseHandler);		      
        // parse the response JSON object       
        JSONObject jsonObject = new JSONObject(responseBody);
        
        return jsonObject.getString("status");
			
	}
	
	/**
	 * This method returns an empty user name
	 * @return
	 */
	public static String getUsername() {
		return "";
	}
	
	/**
	 * This method is used to check if there is a new version from the server or not
	 * @param context
	 * @param rssUrl
	 * @param feedPublishTime
	 * @return
	 */
	public static boolean isFeedModified(Context context, String rssUrl, long feedPublishTime) {
		
		// initialize the expiration time difference
		long expirationTimeDiff = 0;
		
		// get the shared preferences
		SharedPreferences settings = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
		// retrieve the last expiry time of the cached rss feeds
		long cacheExpiry = settings.getLong(rssUrl+"_expiry", -1);
		
		// calculate the now
		GregorianCalendar nowCal = new GregorianCalendar(TimeZone.getTimeZone("GMT+4"));
		
		// check if the current expiration time is still valid
		if ((cacheExpiry - nowCal.getTimeInMillis()) <= 0) {
			
			// establish the connection
			HttpURLConnection urlConnection = establishConnection(rssUrl);
			
			// Runs only when no expiry is stored (the -1 default) or the stored expiry has passed.
			// Otherwise the method returns false without any network call. The calendar's time
			// zone does not change getTimeInMillis, which is always epoch milliseconds.
			if (urlConnection != null) {
				try {				
					// Returns true only when the server's Expires time is later than
					// feedPublishTime. For example, an expiry of 1,000,000 and a publish time of
					// 900,000 give a diff of 100,000, so the result is true. With no Expires
					// header, getExpiration() is 0, so 0 is stored and the next call checks the
					// server again.
					if (urlConnection.getResponseCode() == HttpStatus.SC_OK) {
						
						// get the expiration time and compare with the last time
						expirationTimeDiff = (urlConnection.getExpiration() - feedPublishTime);
							
						// write the new expiry time
						SharedPreferences.Editor editor = settings.edit();
						editor.putLong(rssUrl+"_expiry", urlConnection.getExpiration());
						// commit() writes synchronously, so the new expiry is stored before the
						// method returns.
						editor.commit();
							
						// log the times
						GregorianCalendar expiryCal = new GregorianCalendar(TimeZone.getTimeZone("GMT+4"));
						expiryCal.setTimeInMillis(urlConnection.getExpiration());	
						
						GregorianCalendar publishCal = new GregorianCalendar(TimeZone.getTimeZone("GMT+4"));
						publishCal.setTimeInMillis(feedPublishTime);	
						Log.d("CommentsUtil", "feed expiry file: " + rssUrl+"_expiry" + " feed time diff:"+ expirationTimeDiff + " url time: "+ expiryCal.getTime() + "file time: " + publishCal.getTime() + " now: " + nowCal.getTimeInMillis());
					
					} else {
						Log.w("CommentsUtil", "getModificationTimeDiff(" + rssUrl +  ") call FAILED response code is: " + urlConnection.getResponseCode());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				urlConnection.disconnect();
			}
			
		}
		return expirationTimeDiff > 0;
	}
 }

/*
 * Loads a list of FeedObject items from a JSON feed, keeping the raw JSON in an internal storage
 * file named by the given filename with slashes turned to underscores. When GenUtils reports a
 * connection and either no cached file exists or isModified is true, it downloads, rewrites the
 * cache and parses from the URL; otherwise it parses the cached file. Errors are printed and leave
 * the result null.
 */
package net.renvivex.android.saudi.parser;

import android.content.Context;

import java.io.FileInputStream;
import java.net.URL;
import java.util.List;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.util.CommentsUtil;
import net.renvivex.android.saudi.util.GenUtils;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class FeedReader {
	
    private static final String LOG_TAG = "FeedReader";
    
	public List<FeedObject> extractFeedData(String feedUrl,Boolean isModified,String filename,Context context)
	{
		List<FeedObject> feedData = null;
		ObjectMapper mapper = new ObjectMapper();
		FileInputStream fis = null;
		String fname = filename.replace("/", "_");
		// The sections file never counts as modified, so it is refetched only when its cache is
		// missing.
		if(context.getResources().getString(R.string.filename_sections).equals(fname)){
			isModified = false;
		}
		try
		{
			URL jsonFeed = new URL(feedUrl);
			fis = GenUtils.readInternalStorageFile(fname, context,LOG_TAG);
			if(GenUtils.checkConnectionStatus(LOG_TAG)){
				if(fis == null || isModified == true){
					if(fis != null){
						fis.close();
					}
					String json = CommentsUtil.getJsonString(feedUrl);
					// A fetch that fails (null) leaves the cached copy as it was.
					if(json != null){
						GenUtils.writeInternalStorageFile(json, fname, context,LOG_TAG);
					}
					feedData = mapper.readValue(jsonFeed, new TypeReference<List<FeedObject>>() {});
				}
				else{
					feedData = fetchPersistentData(mapper,fis);
				}
			}
			else{
				feedData = fetchPersistentData(mapper,fis);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return feedData;
	}
	
	/**
	 * Parses the open cache stream and always closes it; a null stream or parse error gives null.
	 */
	private List<FeedObject> fetchPersistentData(ObjectMapper mapper,FileInputStream fis)
	{
		List<FeedObject> feedData = null;
		try
		{
			if(fis!=null){
				feedData = mapper.readValue(fis, new TypeReference<List<FeedObject>>() {});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeQuietly(fis);
		}
		return feedData;
	}
	
}

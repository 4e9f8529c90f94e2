/*
 * Shows a pager of articles from Dao.allSectionArticles, plus two sliding drawers for the current
 * article: one lists its comments and one holds a form for posting a new comment. Each page change
 * swaps currentArticle, clears the comment list and starts LoadCommentsCountTask, whose result
 * sets the load button label and the starting page. Opening the list drawer, or scrolling to the
 * end of the list, starts LoadCommentsTask, which fetches pages from the highest index downward
 * and decrements the shared currentPage. Sending goes through SendCommentTask. Screen views are
 * reported through the inherited easyTracker.
 */
package net.renvivex.android.saudi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.renvivex.android.saudi.adapter.CommentAdapter;
import net.renvivex.android.saudi.adapter.SectionPagerAdapter;
import net.renvivex.android.saudi.controller.CommentsController;
import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.fragment.ProgressDialogFragment;
import net.renvivex.android.saudi.model.Comment;
import net.renvivex.android.saudi.model.Comments;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.util.GenUtils;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class ArticleActivity extends TrackedFragmentActivity {

	/**
	 * Preference key; once true, the tip overlay stays hidden on later visits.
	 */
	private static final String ARTICLE_TIP_DONT_SHOW_AGAIN = "articleTipDontShowAgain";
	/**
	 * Fragment tag that lets showDialog and dismissDialog find the one loading dialog.
	 */
	private static final String LOADING_DIALOG_TAG = "comment_progress_dialog";
	private static final String LOG_TAG = "ArticleActivity";

	private ListView commentListView;
	private SlidingDrawer commentSubmitDrawer, commentsDisplayDrawer;
	
	//comment submit form
	private EditText usernameText, titleText, bodyText;
	
	//buttons
	private ImageButton btnAddComment, btnShareArticle;
	private Button btnSendComment, btnCancelComment, btnLoadMore;

	/**
	 * Replaced with a fresh empty adapter on every page change, so comments from the previous
	 * article never stay in the list.
	 */
	private CommentAdapter mListAdapter;
	private FeedObject currentArticle;

	/**
	 * currentPage is set from the count result and counts down after each fetch; more pages are
	 * fetched by scrolling only while it is above 0. commentsNum is the total for the current
	 * article.
	 */
	private int currentPage = 0, commentsNum = 0;
	/**
	 * loadingComments stops a second scroll-triggered fetch while one is running. firstLoaded
	 * makes each article's first fetch happen only once per page selection.
	 */
	private boolean loadingComments = false, firstLoaded = false;
		

	private CommentsController commentsController = new CommentsController();
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(LOG_TAG, "article activity created ");
		
		int position = 0;
		

		// The extras give the article's index and say whether it came from the slider.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			
			boolean isSlider = extras.getBoolean("isSlider");
			position = extras.getInt("position");
			
			// Non-slider positions are shifted by the number of slider headlines, because the
			// combined list holds those entries first. For example, with 4 slider headlines, list
			// item 2 maps to index 6.
			if(!isSlider){
				position += Dao.sliderHeadlines.size();
			}
			
			
		}

		// With no articles to show, the activity opens SectionActivity and closes itself instead
		// of building the pager.
		if(Dao.allSectionArticles.size() > 0){
		
			currentArticle = Dao.allSectionArticles.get(position);
		
			setContentView(R.layout.article_page);
	
			final FragmentManager fm = getSupportFragmentManager();
	
			SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(this,fm);
	
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
	        pager.setAdapter(pagerAdapter);
	        pager.setCurrentItem(position,false);
	
			// Both drawer setups and the sharing setup must run before any page change, because
			// the page listener uses the views they look up.
			initializeCommentSlider();
			initializeSharing();
	        
	        pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentArticle = Dao.allSectionArticles.get(position);
					
					// Clearing these lets the next opening of the list drawer load the new
					// article's comments from its own starting page.
					firstLoaded = false;
					currentPage = 0;
					
					mListAdapter = new CommentAdapter(ArticleActivity.this,R.layout.comment_item, new ArrayList<Comment>());
					commentListView.setAdapter(mListAdapter);
					
					// The white gradient divider with zero height keeps the rows visually joined.
					GradientDrawable gd = new GradientDrawable(Orientation.RIGHT_LEFT, new int[] {
			                0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF });
			        commentListView.setDivider(gd);
			        commentListView.setDividerHeight(0);
					
					// A new count is requested only when a connection is available; otherwise the
					// button keeps its previous label.
					if(GenUtils.checkConnectionStatus(LOG_TAG)){
						new LoadCommentsCountTask().execute(currentArticle.getFields().getUrl());
					}
					
					trackArticle();
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
					
				}});
	        
		  
	        //Show tip screen unless the user chose not to see it again
	        showOrHideTipScreen();
			
	        // The list view and load button are looked up before initializeCommentDisplay, which
	        // attaches listeners to the list and reads the button text.
	        commentListView = (ListView) findViewById(R.id.commentListView);
	
			mListAdapter = new CommentAdapter(ArticleActivity.this,R.layout.comment_item, new ArrayList<Comment>());
	
			commentListView.setAdapter(mListAdapter);
			btnLoadMore = (Button) findViewById(R.id.btnCommentLoadMore);
			initializeCommentDisplay();
			
			if(GenUtils.checkConnectionStatus(LOG_TAG)){
				new LoadCommentsCountTask().execute(currentArticle.getFields().getUrl());
		
				mListAdapter = new CommentAdapter(ArticleActivity.this,R.layout.comment_item, new ArrayList<Comment>());
				commentListView.setAdapter(mListAdapter);
			}
		}else{
			
			Intent intent = new Intent(this,SectionActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Wires the two comment-loading triggers: opening the list drawer and scrolling to the end of
	 * the list.
	 */
	private void initializeCommentDisplay() {
		commentsDisplayDrawer = (SlidingDrawer) findViewById(R.id.commentDrawerList);
		
		
		commentsDisplayDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				if (GenUtils.checkConnectionStatus(LOG_TAG)) {
					// A label equal to no_comments means the count task found zero comments, so
					// nothing is fetched. firstLoaded prevents a refetch each time the drawer is
					// reopened on the same article.
					if (!btnLoadMore.getText().equals(getString(R.string.no_comments)) && !firstLoaded	) {
					new LoadCommentsTask().execute(currentArticle.getFields()
							.getUrl());
					firstLoaded = true;
					trackViewComments();
				}
				} else {
					// Without a connection the drawer closes again right away instead of showing
					// an empty list.
					commentsDisplayDrawer.animateClose();
				}
			}
		});		
		
		// The listener keeps the latest scroll values because the end-of-list check runs only when
		// the scroll state changes, not on every scroll event.
		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int currentFirstVisibleItem = 0;
			private int currentVisibleItemCount = 0;
			private int currentScrollState;
			private int currentTotalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.currentScrollState = scrollState;
				this.isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.currentFirstVisibleItem = firstVisibleItem;
				this.currentVisibleItemCount = visibleItemCount;
				this.currentTotalItemCount = totalItemCount;
			}

			private void isScrollCompleted() {
				// The list is at its end when first visible index plus visible count equals the
				// total. For example, 5 + 5 == 10 when the last of 10 rows shows. The load starts
				// only when scrolling has stopped, no load is running, and pages remain.
				if (this.currentFirstVisibleItem + this.currentVisibleItemCount == this.currentTotalItemCount
						&& this.currentScrollState == SCROLL_STATE_IDLE
						&& !loadingComments && currentPage > 0) {
					/** In this way I detect if there's been a scroll 
					 * which has completed in the list. */
					
					new LoadCommentsTask().execute(currentArticle.getFields().getUrl());
					// The flag is set right after starting the task; onPostExecute clears it when
					// a non-null comment list comes back.
					loadingComments = true;
					Log.d(LOG_TAG, "comments are loaded currentPage is: " + currentPage + " currentFirstVisibleItem + currentVisibleItemCount = " + (this.currentFirstVisibleItem + this.currentVisibleItemCount)  + " currentTotalItemCount is: " + this.currentTotalItemCount);
					
				}
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reports a screen view each time the activity comes back to the front, as well as on page
		// changes.
		trackArticle();
		
	}
	
	
	private void initializeCommentSlider(){
		
		commentSubmitDrawer = (SlidingDrawer) findViewById(R.id.commentDrawer);
		
		btnAddComment = (ImageButton) findViewById(R.id.commentBtn);
		btnSendComment = (Button) findViewById(R.id.commentSubmitBtn);
		btnCancelComment = (Button) findViewById(R.id.commentCancelBtn);
		
		SendCommentListener commentListener = new SendCommentListener();
		
		btnSendComment.setOnClickListener(commentListener);
		btnCancelComment.setOnClickListener(new CancelCommentListener());
		// The same listener handles the send button and drawer closing, so every close of the
		// submit drawer clears the form.
		commentSubmitDrawer.setOnDrawerCloseListener(commentListener);
		btnAddComment.setOnClickListener(new AddCommentListener());
		
	}
	
	/**
	 * Looks up each form field only once; resetCommentDrawer depends on this having run, because
	 * the fields stay null until then.
	 */
	private void initializeCommentBoxes(){
		if(usernameText == null){
			usernameText = (EditText) findViewById(R.id.commentUsernameForm);
			
		}
		if(titleText == null){
			titleText = (EditText) findViewById(R.id.commentTitleForm);
		}
		if(bodyText == null){
			bodyText = (EditText) findViewById(R.id.commentBodyForm);
		}
		
		
	}
	
	
	
	private void initializeSharing(){
		
		btnShareArticle = (ImageButton) findViewById(R.id.shareBtn);
		btnShareArticle.setOnClickListener(new ShareArticleListener());
		
	}
	
	
	
	/**
	 * Empties all three fields, restores the grey default hints replacing any red "required"
	 * hints, and hides the soft keyboard.
	 */
	private void resetCommentDrawer(){
		
		usernameText.setText("");	
		titleText.setText("");
		bodyText.setText("");		

		usernameText.setHint(R.string.comment_username);
		titleText.setHint(R.string.comment_title);
		bodyText.setHint(R.string.comment_body);
		
		
		usernameText.setHintTextColor(Color.GRAY);
		titleText.setHintTextColor(Color.GRAY);
		bodyText.setHintTextColor(Color.GRAY);

		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		
	}
	
	
	class AddCommentListener implements OnClickListener{

		public AddCommentListener() {}

		@Override
		public void onClick(View v) {

			// Opening the form first closes the list drawer so the two drawers are never open
			// together.
			if(!commentSubmitDrawer.isOpened()){
				initializeCommentBoxes();
				if(commentsDisplayDrawer.isOpened()){
					commentsDisplayDrawer.animateClose();
				}
				commentSubmitDrawer.animateOpen();				
			}else{
				commentSubmitDrawer.animateClose();				
			}			
		}
	}
	
	class SendCommentListener implements OnClickListener,OnDrawerCloseListener{

		String username;
		String title;
		String body;

		@Override
		public void onDrawerClosed() {
			resetCommentDrawer();			
		}

		@Override
		public void onClick(View v) {
			
			// Input is trimmed, so a field with only whitespace counts as empty.
			username = usernameText.getText().toString().trim();	
			title = titleText.getText().toString().trim();
			body = bodyText.getText().toString().trim();
			
			boolean valid = true;
			
			// All three fields are checked before deciding, so every empty field is marked red in
			// a single tap rather than one at a time.
			if(username == null || "".equals(username)){
				usernameText.setText("");
				usernameText.setHint(R.string.req_comment_username);
				usernameText.setHintTextColor(Color.RED);
				valid = false;
			}
			if(title == null || "".equals(title)){
				titleText.setText("");
				titleText.setHint(R.string.req_comment_title);
				titleText.setHintTextColor(Color.RED);
				valid = false;
			}
			
			if(body == null || "".equals(body)){
				bodyText.setText("");
				bodyText.setHint(R.string.req_comment_body);
				bodyText.setHintTextColor(Color.RED);
				valid = false;
			}
			
			if(valid){

				if(GenUtils.checkConnectionStatus(LOG_TAG)){
					
					// Each value is cleaned by Jsoup with the basic whitelist, which removes
					// markup outside that set before posting. Arguments are ordered url, username,
					// title, body, as SendCommentTask reads them.
					new SendCommentTask().execute(currentArticle.getFields().getUrl(),
							Jsoup.clean(username,Whitelist.basic()),
							Jsoup.clean(title,Whitelist.basic()),
							Jsoup.clean(body,Whitelist.basic()));
				}else{
					GenUtils.showNoConnectionDialog(getSupportFragmentManager(), false);
				}
			}
		}
		
	}
	
	class CancelCommentListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			resetCommentDrawer();
			commentSubmitDrawer.animateClose();
		}		
	}
	
	private void showOrHideTipScreen(){
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean dontShowAgain = mPrefs.getBoolean(ARTICLE_TIP_DONT_SHOW_AGAIN, false);
		
		// The overlay is only made visible here; it is hidden again by tapping the tip image.
		if (!dontShowAgain) {
			RelativeLayout tipLayout = (RelativeLayout) findViewById(R.id.articleTipLayout);
			tipLayout.setVisibility(View.VISIBLE);
		}
		
		
		CheckBox chkbxDontShowTip = (CheckBox) findViewById(R.id.articleDontShowAgainTip);
		ImageView tipImage = (ImageView) findViewById(R.id.articleTipImage);
		
		chkbxDontShowTip.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
				// Every change of the checkbox is written immediately, so unchecking it brings the
				// tip back on the next visit.
				SharedPreferences.Editor editor = mPrefs.edit();
				
				if(isChecked){
					editor.putBoolean(ARTICLE_TIP_DONT_SHOW_AGAIN, true);
					editor.commit();
				}else{
					editor.putBoolean(ARTICLE_TIP_DONT_SHOW_AGAIN, false);
					editor.commit();
				}
			}
		});
		
		
		tipImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hiding it this way lasts only for this visit; the preference alone decides later
				// visits.
				RelativeLayout tipLayout = (RelativeLayout) findViewById(R.id.articleTipLayout);
				tipLayout.setVisibility(View.GONE);				
			}
		});
	}
	
	
	
	class ShareArticleListener implements OnClickListener{

		public ShareArticleListener() {}

		@Override
		public void onClick(View v) {
			
			// Both drawers are closed before the chooser opens; the submit form is also cleared.
			if(commentSubmitDrawer.isOpened()){
				resetCommentDrawer();
				commentSubmitDrawer.animateClose();				
			}
			if(commentsDisplayDrawer.isOpened()){
				commentsDisplayDrawer.animateClose();
			}
			
			shareArticle();
		}
		
		private void shareArticle(){
			// The subject and title carry the article title and the text carries its URL, so a
			// receiving app gets a shareable link.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, currentArticle.getFields().getTitle());
			sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, currentArticle.getFields().getTitle());
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, currentArticle.getFields().getUrl());
			sharingIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_ICON, currentArticle.getFields().getThumbnail());
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
		}
	}
	
	@Override
	public void onBackPressed() {
		
	    // Back closes the submit drawer first, then the list drawer, and leaves the activity only
	    // when neither is open.
	    if (commentSubmitDrawer != null && commentSubmitDrawer.isOpened()) {
	    	commentSubmitDrawer.animateClose();
	    }else if(commentsDisplayDrawer != null && commentsDisplayDrawer.isOpened()){
	    	// The loading dialog is removed as well, so it does not stay on screen after the list
	    	// drawer closes.
	    	dismissDialog();
	    	commentsDisplayDrawer.animateClose();
		} else {
			super.onBackPressed();
		}

	}
	
	private void showDialog() {
		try{
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					LOADING_DIALOG_TAG);
			// Any dialog still showing under the tag is removed in the same transaction, so
			// repeated loads show only one dialog.
			if (prev != null) {
				ft.remove(prev);
			}
			ProgressDialogFragment frag = ProgressDialogFragment.newInstance(false);
			frag.show(ft, LOADING_DIALOG_TAG);
		}catch(Exception e){
			Log.d(LOG_TAG, "dialog failed to display");
		}
	
	}

	private void dismissDialog() {
		try{
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					LOADING_DIALOG_TAG);
			if (prev != null) {
				ft.remove(prev);
				// Committing with state loss allowed lets the dialog be removed even after the
				// activity state has been saved.
				ft.commitAllowingStateLoss();

			}
		}catch(Exception e){
			Log.d(LOG_TAG, "failed to dismiss dialog");
		}
	}
	
	class LoadCommentsCountTask extends AsyncTask<String,Integer,Integer[]>{
	
		@Override
		protected Integer[] doInBackground(String... params){
			
			Integer[] articleCommentsCount = null;
			try{
				// Index 0 of the result is the comment total and index 1 is the starting page;
				// onPostExecute reads them in that order.
				articleCommentsCount = commentsController.getArticleCommentsCount(getApplicationContext(),params[0]);
			}catch(NullPointerException e){
				Log.d(LOG_TAG, "comments count didn't load in time!");
			}
			
			return articleCommentsCount;
		}
		
		@Override
		protected void onPostExecute(Integer[] arr) {
			
			try{
				// A null result causes the NullPointerException caught below, leaving the label
				// and page unchanged.
				commentsNum = arr[0];
				currentPage = arr[1];

				// The count picks the label. 0 gives no_comments, which also blocks loading when
				// the drawer opens. 2 to 10 use comments_1. 1 or more than 10 use comments_2. For
				// example, 25 gives "25 " followed by the comments_2 text.
				if(commentsNum == 0){
					btnLoadMore.setText(R.string.no_comments);
					btnLoadMore.invalidate();
				}else if(commentsNum >= 2 && commentsNum <= 10){
					btnLoadMore.setText(commentsNum + " " + getString(R.string.comments_1));
					btnLoadMore.invalidate();
				}else{
					btnLoadMore.setText(commentsNum + " " + getString(R.string.comments_2));
					btnLoadMore.invalidate();
				}
			}catch(NullPointerException e){
				Log.d(LOG_TAG, "comments count didn't load in time!");
			}
		};
		
	}

	class LoadCommentsTask extends AsyncTask<String,Integer,Comments>{
		
		@Override
		protected void onPreExecute(){
			showDialog();
		}
		
		@Override
		protected Comments doInBackground(String... params){
		
			Log.d(LOG_TAG, "LoadCommentsTask.doInBackground() is called and the pageNum is " + currentArticle.getFields().getTitle());
			// The page fetched is the current value of currentPage, read from this background
			// thread.
			Comments comments = commentsController.getArticleComments(getApplicationContext(),params[0], currentPage,true);
		       	
			// When an article has more than 10 comments but this page returned fewer than 10, the
			// next lower page is fetched and appended so the first view is fuller. For example,
			// with 23 comments and 3 on page 3, page 2 is added too and currentPage ends at 1.
			if(commentsNum > 10 && comments.getComments() != null && comments.getComments().size() < 10){
	        	currentPage--;
	        	Comments nxtComments = commentsController.getArticleComments(getApplicationContext(),params[0], currentPage,true);
	        
	        	if(nxtComments != null && nxtComments.getComments() != null){
	          		comments.getComments().addAll(nxtComments.getComments());
	        	}
	        	  
	        }
	        // Each fetched page lowers the counter by one; once it reaches 0 the scroll listener
	        // requests no more.
	        currentPage--;
	        return comments;
	          
		}
		
		@Override
		protected void onPostExecute(Comments comments){
			
			// Comments are added to the current adapter, which holds only this article's list
			// after a page change.
			if(comments.getComments() != null){
				for(Comment comment: comments.getComments()){
		        	mListAdapter.add(comment);
		        }								
		        mListAdapter.setNotifyOnChange(true);
				
		        loadingComments = false;
			}
				
	       	// The dialog is dismissed whether or not comments arrived.
	       	dismissDialog();   
		}
		
	}
	
	
	class SendCommentTask extends AsyncTask<String,Integer,String>{

		@Override
		protected void onPreExecute() {
		  // Closing the drawer here fires onDrawerClosed, which clears the form while the request
		  // is still sending.
		  commentSubmitDrawer.animateClose();
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null when any of the caught exceptions occurs, so onPostExecute shows no
			// success message.
			String response = null;
			
			try {
					
					response = commentsController.postArticleComments(getApplicationContext(),params[0],
							params[1],params[2],params[3]);
					
			} catch (ClientProtocolException e) {
				Log.w(LOG_TAG,"Sending comment fails ClientProtocolException");
				showSendFailed();
			} catch (IOException e) {
				Log.w(LOG_TAG,"Sending comment fails IOException");
				showSendFailed();
			} catch (JSONException e) {
				Log.w(LOG_TAG,"Sending comment fails JSONException");
				showSendFailed();
			}
			return response;
		}

		// Toasts must be shown on the UI thread
		private void showSendFailed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ArticleActivity.this, getString(R.string.comment_fail_sent),
						Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			
			 // Only a response of exactly "1" counts as success; any other value, including null,
			 // shows nothing here.
			 if("1".equals(result)){
			 	
			 	Toast.makeText(ArticleActivity.this, 
					 getString(R.string.comment_success_sent), Toast.LENGTH_LONG)
					  .show();
		
			 }
		}

 }
	
	/**
	 * Reports a screen view named after the selected section's title. If the title is null, the
	 * name is "/pubDate/title" built from the current article, with empty strings for missing
	 * parts.
	 */
	private void trackArticle(){
		Bundle extras = getIntent().getExtras();
		
		String section = "";
		
		if (extras != null && Dao.sections != null) {
	
			// The section index comes from the launching intent and stays the same while the user
			// pages between articles.
			int positionId = extras.getInt("sectionPosition");
			
			List<FeedObject> sections = Dao.sections;
			
			if(sections != null && sections.size() > 0 && sections.get(positionId) != null && currentArticle != null){
			
			//if the section is the followed section name if not default name
			section = sections.get(positionId).getTitle() != null ? sections.get(positionId).getTitle(): 
					"/"+
					(currentArticle.getFields().getPubDate() != null ? currentArticle.getFields().getPubDate(): "")+
					"/"+
					(currentArticle.getFields().getTitle() != null ? currentArticle.getFields().getTitle(): "");
			// The "&cd" field sets the screen name for the app-view hit sent on the next line.
			easyTracker.set("&cd",section);
			easyTracker.send(MapBuilder.createAppView().build());
			}
		}
	
	}
	
	/**
	 * Same lookup as trackArticle, but the fallback name ends in "/comments"; it is called only on
	 * the first load of comments for each article.
	 */
	private void trackViewComments(){
		Bundle extras = getIntent().getExtras();
		
		String section = "";
		
		if (extras != null && Dao.sections != null) {
	
			int positionId = extras.getInt("sectionPosition");
			
			List<FeedObject> sections = Dao.sections;
			
			if(sections != null && sections.size() > 0 && sections.get(positionId) != null && currentArticle != null){
			
			//if the section is the followed section name if not default name
			section = sections.get(positionId).getTitle() != null ? sections.get(positionId).getTitle() : 
					"/"+
					(currentArticle.getFields().getPubDate() != null ? currentArticle.getFields().getPubDate(): "")+
					"/"+
					(currentArticle.getFields().getTitle() != null ? currentArticle.getFields().getTitle(): "")+"/comments";
			easyTracker.set("&cd",section);
			easyTracker.send(MapBuilder.createAppView().build());
			}
		}
	
	}

}

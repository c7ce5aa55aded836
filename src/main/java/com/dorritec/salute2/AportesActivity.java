/*
 * Lists the comments on one wine and lets the user add one. onCreate reads the wine id from the
 * "Vino" extra, wires the views and starts fetchComments. The response either fills the list
 * through showComments or reveals the no-comments notice. Both the floating button and the
 * mnu_comentar menu item open ComentarActivity through openCommentScreen, which carries the id
 * under "idBuscado".
 */
package com.dorritec.salute2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AportesActivity extends AppCompatActivity {

	ListView commentsList;
	TextView noCommentsText;
	ProgressBar progressBar;
	TextView loadingText;
	/**
	 * Set once in onCreate and reused by the fetch, the floating button and the menu item.
	 */
	String wineId;

	private void fetchComments(String wineId) {

		DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {

			@Override
			public void onResponse(String response) {

				// The loading views are hidden whatever the response holds, so they never stay on
				// after an answer arrives.
				loadingText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				// Responses of seven characters or fewer are not parsed; they show the no-comments
				// notice.
				if (response.length() > 7) {
					showComments(response);
				} else {
					noCommentsText.setVisibility(View.VISIBLE);
				}
			}
		};

		DownloadTask task = new DownloadTask(listener);
		// The wine id is URL-encoded so spaces or symbols in it cannot break the query string.
		task.execute("comentarios.php?vino=" + Uri.encode(wineId));
	}

	void showComments(String json) {

		ArrayList<Comment> comments = new ArrayList<Comment>();

		try {
			JSONArray jArray = new JSONArray(json);
			for (int i = 0, count = jArray.length(); i < count; i++) {
				
				JSONObject jObj = jArray.getJSONObject(i);
				
				Comment comment = new Comment(jObj);
				comments.add(comment);
			}

		} catch (JSONException e) {
			// After a parse error the comments read before the failure are still listed, because
			// the adapter below is set either way, possibly with an empty list.
			Toast.makeText(this,R.string.error_JSon,Toast.LENGTH_LONG).show();
		}

		CommentAdapter adapter = new CommentAdapter(this, R.layout.item_coment,	comments);
		commentsList.setAdapter(adapter);
	}


	void openCommentScreen(String wineId) {
		
		Intent intent = new Intent(this, ComentarActivity.class);
		intent.putExtra("idBuscado", wineId);
		startActivity(intent);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aportes);

		Toolbar toolbar = findViewById(R.id.coments_toolbar);
		setSupportActionBar(toolbar);
		
		commentsList = findViewById(R.id.lstComents);
		noCommentsText = findViewById(R.id.txAviso);
		progressBar = findViewById(R.id.progressBar7);
		loadingText = findViewById(R.id.textView8);
		
		Intent intent = getIntent();
		// getExtras() is used directly, so this screen expects to be started with an extras bundle
		// holding "Vino".
		wineId = intent.getExtras().getString("Vino");

		fetchComments(wineId);

		
		loadingText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		FloatingActionButton fab = findViewById(R.id.fab1);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the menu item, the button ignores an empty wine id.
				if (wineId.length() > 0)
					openCommentScreen(wineId);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.aportes_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.mnu_comentar) {
			
			openCommentScreen(wineId);
			return true;
		}

		// Returning false leaves any other menu item unhandled here.
		return false;
	}

}

package com.dorritec.salute2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.transition.Explode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists bodegas page by page. Tapping one opens ListaVinitosActivity with accion 1.
 */
public class BodegasActivity extends AppCompatActivity {

	ListView bodegasList;
	ProgressBar progressBar;
	TextView loadingText;
	String selectedBodegaId = "";
	String searchedName = "";
	int scrollPosition = 0;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Bodega bodega = (Bodega) parent.getItemAtPosition(position);
			// The bodega id, not its name, goes under "nombreVino"; the name is used only as
			// "titulo".
			selectedBodegaId = String.valueOf(bodega.id);
			
			Intent intent = new Intent(BodegasActivity.this, ListaVinitosActivity.class);
			intent.putExtra("accion", 1);
			intent.putExtra("nombreVino", BodegasActivity.this.selectedBodegaId);
			intent.putExtra("titulo", bodega.name);
			
			startActivity(intent);
		}
	};

	/**
	 * Appends the next page to the current adapter, which must already be the BodegaAdapter that
	 * showBodegas set. position is the current item count and is sent as the desde offset. A search
	 * by name has no more pages: bodegasxnombre.php sends every match at once.
	 */
	private void loadMoreBodegas(int position) {

		if (searchedName.length() > 0)
			return;

		DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {

			@Override
			public void onResponse(String response) {

				BodegaAdapter adapt = (BodegaAdapter) bodegasList.getAdapter();
				
				ArrayList<Bodega> bodegas = parseBodegas(response);
				
				for (Bodega bodega : bodegas) {
					
					adapt.add(bodega);
				}
			}
		};

		String request = "bodegas.php?desde=" + String.valueOf(position);
		
		DownloadTask task = new DownloadTask(listener);
		task.execute(request);
	}

	void showBodegas(String json) {

		ArrayList<Bodega> bodegas = parseBodegas(json);
		// On bad JSON parseBodegas returns an empty or partial list, and that list still replaces
		// the adapter.
		if (bodegas != null) {
			
			BodegaAdapter adapter = new BodegaAdapter(this, R.layout.item_bodega, bodegas);
			bodegasList.setAdapter(adapter);
			scrollPosition = 0; // a new list pages from its own end
			bodegasList.setOnItemClickListener(itemClickListener);
		}
	}

	void searchBodegas(String name) {

		DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {

			@Override
			public void onResponse(String response) {

				loadingText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				showBodegas(response);
			}
		};

		DownloadTask task = new DownloadTask(listener);
		searchedName = name;

		// An empty name requests the unfiltered first page; otherwise the typed name is sent,
		// encoded.
		if (name.length() > 0) {
			String request = "bodegasxnombre.php?nombre=" + Uri.encode(name);
			task.execute(request);
		} else {
			task.execute("bodegas.php");
		}
	}

	ArrayList<Bodega> parseBodegas(String json) {

		ArrayList<Bodega> bodegas = new ArrayList<Bodega>();

		try {

			JSONArray jArray = new JSONArray(json);

			for (int i = 0, count = jArray.length(); i < count; i++) {

				JSONObject jObj = jArray.getJSONObject(i);
				
				Bodega bode = new Bodega(jObj);
				bodegas.add(bode);
			}

		} catch (JSONException e) {

			e.printStackTrace();
			Toast.makeText(getBaseContext(), R.string.error_JSon, Toast.LENGTH_SHORT).show();
		}

		return bodegas;
	}

	void filterByName(String name) {

		searchBodegas(name);
	}

	void showSearchDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("escribe la comida que te interesa, o deja en blanco para verlas todas");
		
		final EditText searchInput = new EditText(this);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(searchInput);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String text = searchInput.getText().toString();
				
				filterByName(text);
			}
		});
		
		builder.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});

		builder.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bodegas);
		
		// Explode and Window.setEnterTransition exist only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			Explode explode = new Explode();
			explode.setDuration(500);

			getWindow().setEnterTransition(explode);
		}
		
		bodegasList = findViewById(R.id.lstBodes);
		progressBar = findViewById(R.id.progressBar4);
		loadingText = findViewById(R.id.textView13);

		progressBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);

		searchBodegas("");


		bodegasList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				// Lists of five items or fewer never page. scrollPosition only grows while a list
				// shows, so each new bottom triggers one request. Example: first 14 plus 6 visible
				// equals a total of 20, so the offset is 20. Scrolling back to 20 again does
				// nothing; after the page arrives the bottom is 40, which loads from 40.
				if (totalItemCount > 5) {
					
					int bottom = firstVisibleItem + visibleItemCount;
					
					if ( bottom > scrollPosition) {
						
						scrollPosition = bottom;
						
						// the end of the list was reached: load the next page
						if (totalItemCount == scrollPosition)
							loadMoreBodegas(totalItemCount);
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.bodegas_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.buscarBodega) {
			
			showSearchDialog();
			return true;
		}

		return false;
	}
}

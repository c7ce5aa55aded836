/*
 * Lists wines page by page from one of several server queries chosen by the "accion" extra: 0 all,
 * 1 by winery, 2 by name, 3 by grape, 4 by food. search builds the query into currentQuery, ending
 * it with "desde=0", and its response replaces the list adapter. When scrolling reaches the last
 * row, loadNextPage requests currentQuery with the current row count appended, and that response
 * is added to the same adapter. lastScrollPosition holds the furthest row reached, so each new end
 * of list triggers one request. The search menu item opens a name dialog that reruns search with
 * action 2 in this same screen.
 */
package com.dorritec.salute2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaVinitosActivity extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView statusText;

    /**
     * Furthest row seen so far (first visible plus visible count) in the current list; reset to 0
     * for each new search so the new list can ask for its own next page.
     */
    private int lastScrollPosition =0;
    /**
     * Built by search and reused by loadNextPage for later pages; empty until the first search
     * runs.
     */
    private String currentQuery="";

    /**
     * desde is the number of rows already shown, passed from onScroll as totalItems; the response
     * goes to showResults with newSearch false, so it is appended.
     */
    private void loadNextPage(final int desde){
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {
                    public void onResponse(String response) {
                        showResults(response,false);
                    }
                };
        DownloadTask task = new DownloadTask(listener);
        task.execute(currentQuery+String.valueOf(desde));
    }

    ArrayList<WineSummary> parseWines(String jsonResult) {
        ArrayList<WineSummary> list = new ArrayList<>();
        // A response of ten characters or fewer yields an empty list with no toast, so an empty
        // page simply adds nothing.
        if(jsonResult.length() > 10) {
            try {
                JSONArray json = new JSONArray(jsonResult);
                int items = json.length();
                for (int i = 0; i < items; i++) {
                    JSONObject jObj = json.getJSONObject(i);
                    WineSummary wine = new WineSummary(jObj);
                    list.add(wine);
                }
            }
            catch (JSONException e) {
                // On a JSONException the wines parsed before it are kept and a short toast is
                // shown.
                e.printStackTrace();
                int message = R.string.error_JSon;
                if(jsonResult.length()<10) message = R.string.error_sdatos;
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
        return list;
    }

    public void search(String param, int action){
        DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {
            public void onResponse(String response) {
                showResults(response,true);
            }
        };
        DownloadTask task = new DownloadTask(listener);

        // Any other action value keeps the previous currentQuery text, and "desde=0" is still
        // appended below.
        switch (action){
            case 0:  // trae todos
                currentQuery="vinos.php?";
                break;
            case 1: // trae por bodega
                currentQuery="vinosxbodega.php?id="+ param +"&";
                break;
            case 2: // trae por nombre
                // Spaces become underscores before URL-encoding, so "Malbec Reserva" is sent as
                // "Malbec_Reserva".
                param = Uri.encode(param.replace(" ", "_"));
                currentQuery="vinosxnombre.php?nombre=" + param+ "&";
                break;
            case 3: // trae por uvas
                param = Uri.encode(param.replace(" ", "_"));
                currentQuery="vinosxnuva.php?nombreuva=" + param+ "&";
                break;
            case 4: // trae por comidas
                currentQuery = "vinosxmorfi.php?comida=" + param + "&";
            break;
        }
        // Every new search starts at the first row.
        currentQuery +="desde=0";
        task.execute(currentQuery);
    }

    void showResults(String JSonResult, boolean newSearch) {
        // Read before the branch; for an appended page this is the adapter set by the last new
        // search.
        WineAdapter adapter = (WineAdapter) listView.getAdapter();
        if (newSearch){
            List<WineSummary> list = parseWines(JSonResult);
            adapter = new WineAdapter(this, R.layout.item_vino, list);
            listView.setAdapter(adapter);
            lastScrollPosition = 0; // una lista nueva pide páginas desde su propio final
        }
        else {
            List<WineSummary> list = parseWines(JSonResult);
            // Each wine is added to the existing adapter, so the list grows below the rows already
            // shown.
            for (WineSummary ws : list) adapter.add(ws);
        }

        progressBar.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        // A new scroll listener is set on every response and replaces the previous one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItems) {
                // Lists of five rows or fewer never request another page.
                if(totalItems > 5) {
                    // al llegar al final de la lista pido la siguiente tanda
                    if ((firstVisibleItem + visibleItemCount) > lastScrollPosition) {
                        lastScrollPosition =  firstVisibleItem + visibleItemCount;
                        // Example: with 20 rows and rows 12 to 19 visible, 12 + 8 = 20 equals
                        // totalItems, so loadNextPage(20) runs once; later scroll events at the
                        // same spot do not pass the > check, so no repeat request happens until
                        // more rows arrive.
                        if(totalItems== lastScrollPosition) loadNextPage(totalItems);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WineSummary selected = (WineSummary) parent.getItemAtPosition(position);
                // Shows the wine's name as a long toast before opening its details.
                Toast.makeText(ListaVinitosActivity.this, selected.wine, Toast.LENGTH_LONG).show();

                String wineId = String.valueOf(selected.itemId);
                Intent wineIntent = new Intent(ListaVinitosActivity.this, DetalleActivity.class);
                wineIntent.putExtra("item_id", wineId);
                startActivity(wineIntent);
            }
        });
    }

    void showSearchDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("escribe el nombre del vino o una parte de él.");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String param = input.getText().toString();
                // Action 2 searches by name and replaces the current list.
                search(param, 2);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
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
        setContentView(R.layout.activity_lista_vinitos);
        progressBar = findViewById(R.id.progressBar2);
        statusText = findViewById(R.id.textView11);
        listView = findViewById(R.id.lstVinos);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

        Bundle extras = getIntent().getExtras();
        // The title defaults to "Los vinos" when no "titulo" extra is given; MainActivity's name
        // search sends none, so it gets this default.
        setTitle( extras.getString("titulo", "Los vinos") );
        // The search parameter travels under "nombreVino" whatever the action; for action 0 it is
        // absent (null) and search does not use it.
        String param = extras.getString("nombreVino");
        // A missing "accion" means 0, all wines.
        int action = extras.getInt("accion", 0);
        search(param, action);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vinos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
             case R.id.buscarVino:
                  showSearchDialog();
                  return true;
              default:
                  return false;
            }
    }
}

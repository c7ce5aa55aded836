/*
 * Shows one wine's details, fetched either by id (the "item_id" extra, through vinoxid.php) or by
 * barcode (the "item_barra" extra, through vinoxbarra.php). onCreate binds the views, builds the
 * request path from whichever extra is present and starts a DownloadTask whose listener calls
 * showWine. showWine parses the JSON into a WineRecord, fills the views, and stores the record in
 * currentWine and in the application object through setWine. The comments menu item reads
 * currentWine, so it opens nothing until a wine has loaded.
 */
package com.dorritec.salute2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleActivity extends AppCompatActivity {
    
    ProgressBar progressBar;
    TextView starsText;
    TextView winery;
    TextView notesText;
    TextView myNoteText;
    TextView grape1Text;
    TextView grape2Text;
    TextView grape3Text;
    TextView grape4Text;
    ImageView labelImage;

    /**
     * Null until showWine parses a wine; onOptionsItemSelected checks it before opening comments.
     */
    public WineRecord currentWine;  // compartir con otros

    // pongo la info del vino en la pantalla
    private void showWine(String JsonData) {
        // A response of ten characters or fewer counts as "no wine" and is not parsed; parseWine
        // also returns null on a JSONException.
        currentWine = JsonData.length() > 10 ? parseWine(JsonData) : null;
        if (currentWine != null) { // null: no hay vino, o la respuesta no es uno
            setTitle(currentWine.wine);

            winery.setText("Bodega: " + currentWine.cellar);
            notesText.setText( currentWine.note);
            myNoteText.setText(currentWine.shortNote);
            labelImage.setImageBitmap(currentWine.photo);

            grape1Text.setText(currentWine.grape1);
            grape2Text.setText(currentWine.grape2);
            grape3Text.setText(currentWine.grape3);
            grape4Text.setText(currentWine.grape4);

            //estrellas
            String stars = "";
            // The score text is read as an integer and one "$" is appended per point, so a score
            // of "3" shows "$$$" in the view bound from R.id.nombreVino.
            for(int counter =0;  counter < Integer.parseInt(currentWine.score); counter++){
                stars=stars+"$";
            }
            starsText.setText(stars);
            
            ((DatosParaTodos) getApplicationContext()).setWine(currentWine);
        }
        // Hidden whether or not a wine was found, so a failed lookup ends with empty fields and no
        // spinner.
        progressBar.setVisibility(View.INVISIBLE);
    }

    // desarmo los datos
    private WineRecord parseWine(String JsonData) {
        // Stays null when the JSON cannot be parsed, which showWine treats as no wine.
        WineRecord wine = null;
        try {
            JSONObject json = new JSONObject(JsonData);
            wine = new WineRecord(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wine;
    }

    // abre los comentarios del vino
    void openComments(String wineId){
        Intent commentIntent = new Intent(DetalleActivity.this, AportesActivity.class);
        // AportesActivity receives the wine id as a string under the "Vino" key.
        commentIntent.putExtra("Vino", wineId);
        startActivity(commentIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle);

        starsText = findViewById(R.id.nombreVino);
        winery = findViewById(R.id.nombreBodega);
        notesText = findViewById(R.id.textoNotas);
        myNoteText = findViewById(R.id.textoMiNota);
        labelImage = findViewById(R.id.fotoEtiqueta);
        grape1Text = findViewById(R.id.cepa1);
        grape2Text = findViewById(R.id.cepa2);
        grape3Text = findViewById(R.id.cepa3);
        grape4Text = findViewById(R.id.cepa4);

        progressBar = findViewById(R.id.progressBar6);
        progressBar.setVisibility(View.VISIBLE);

        // dos posibles fuentes de pedido
        Bundle extras = getIntent().getExtras();
        // If neither extra is present the path stays empty and that empty string is still handed
        // to the download task.
        String fileOfRequest = "";
        if(extras.containsKey("item_id")) {
            String wineId = extras.getString("item_id", "");
            // The id arrives as a string from the list screens and is appended as is.
            fileOfRequest = "vinoxid.php?id=" + wineId;
        }
        else if (extras.containsKey("item_barra")){
            String barra = extras.getString("item_barra", "");
            // Uri.encode escapes the scanned text so characters such as '&' or spaces cannot split
            // the query string.
            fileOfRequest = "vinoxbarra.php?cbarra=" + Uri.encode(barra);
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {
            public void onResponse(String response) {
                showWine(response);
            }
        };
        DownloadTask task = new DownloadTask(listener);
        task.execute(fileOfRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detalle_menu, menu);
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.mnu_Comentarios:
                // Before the download answers, the item is still consumed (true is returned) but
                // nothing opens.
                if (currentWine != null) // aún no hay vino
                    openComments(String.valueOf(currentWine.itemId));   // uso el valor seleccionado
                return true;
            default:
                return false;
        }
    }
}

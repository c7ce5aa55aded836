/*
 * Each test opens a screen, follows the intents it starts through next, and checks list sizes and
 * rows against the fresh server's data. Lists are read through their adapters, so counts include
 * rows not yet on screen. One test feeds text that is not JSON straight to a screen's parsing
 * method.
 */
package com.dorritec.salute2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Browsing the server's wines, each started from the main screen. */
public class BrowseTest extends AppTest {

    MainActivity main;

    MainActivity main() {
        // Also stores the activity in main, which the tests pass to next right after click(main(),
        // ...).
        return main = start(MainActivity.class, null);
    }

    static int count(Activity activity, int listId) {
        return list(activity, listId).getAdapter().getCount();
    }

    static WineSummary wine(Activity activity, int listId, int position) {
        return (WineSummary) list(activity, listId).getAdapter().getItem(position);
    }

    /** Scrolls the list so that its last rows show. */
    static void scrollToEnd(Activity activity, int listId) {
        ListView list = list(activity, listId);
        int total = list.getAdapter().getCount();
        // The screen must have set a scroll listener, or listener is null here.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // Reports the last four rows as visible: with 10 rows, first visible 6 and 4 visible
        // covers rows 6 to 9, the bottom of the list.
        listener.onScroll(list, total - 4, 4, total);
        // Delivers the reply to any page request the scroll caused.
        settle();
    }

    @Test
    public void featuredWinesOpenTheirCard() {
        click(main(), "Sugeridos");
        DestaqueActivity featured = next(main, DestaqueActivity.class);
        // The featured list has three wines, the first scored "5"; row 1 opens the card of Sol de
        // Altura.
        assertEquals(3, count(featured, R.id.lstDestacados));
        assertEquals("5", wine(featured, R.id.lstDestacados, 0).score);

        tap(featured, R.id.lstDestacados, 1);
        DetalleActivity card = next(featured, DetalleActivity.class);
        assertEquals("Sol de Altura", card.currentWine.wine);
    }

    @Test
    public void allWinesPageFromWhereTheListEnds() {
        click(main(), "Todos los vinos");
        ListaVinitosActivity wines = next(main, ListaVinitosActivity.class);
        assertEquals(10, count(wines, R.id.lstVinos));

        scrollToEnd(wines, R.id.lstVinos);
        // Reaching the bottom appends the second page of ten: row 10, the first of the new page,
        // is the wine with itemId 11.
        assertEquals(20, count(wines, R.id.lstVinos));
        assertEquals(11, (int) wine(wines, R.id.lstVinos, 10).itemId);

        scrollToEnd(wines, R.id.lstVinos);
        // The third page holds only the last 4 wines, 20 + 4 = 24.
        assertEquals(24, count(wines, R.id.lstVinos));
        // the same bottom again asks for nothing
        scrollToEnd(wines, R.id.lstVinos);
        assertEquals(24, count(wines, R.id.lstVinos));

        // a new search pages from its own end
        shadowOf(wines).clickMenuItem(R.id.buscarVino);
        // Searching "a" from the list's menu replaces the rows with the first ten matches, and the
        // next scroll pages on from there.
        answer("a");
        assertEquals(10, count(wines, R.id.lstVinos));
        scrollToEnd(wines, R.id.lstVinos);
        assertEquals(20, count(wines, R.id.lstVinos));
    }

    @Test
    public void winesByNameFromMainAndFromTheListMenu() {
        click(main(), "Buscar por nombre");
        // The name typed into the main screen's dialog becomes a wine list of four matches.
        answer("piedra");
        ListaVinitosActivity wines = next(main, ListaVinitosActivity.class);
        assertEquals(4, count(wines, R.id.lstVinos));

        shadowOf(wines).clickMenuItem(R.id.buscarVino);
        // A search from the open list's menu reloads the same activity, now with two wines, Tres
        // Lunas Malbec first.
        answer("Tres Lunas");
        assertEquals(2, count(wines, R.id.lstVinos));
        assertEquals("Tres Lunas Malbec", wine(wines, R.id.lstVinos, 0).wine);
    }

    @Test
    public void bodegasPageSearchAndListTheirWines() {
        click(main(), "Bodegas");
        BodegasActivity bodegas = next(main, BodegasActivity.class);
        // Bodegas page like wines: ten rows, then the remaining two.
        assertEquals(10, count(bodegas, R.id.lstBodes));
        scrollToEnd(bodegas, R.id.lstBodes);
        assertEquals(12, count(bodegas, R.id.lstBodes));

        shadowOf(bodegas).clickMenuItem(R.id.buscarBodega);
        // Lowercase "alta cumbre" finds exactly one bodega, and tapping it opens that bodega's
        // wines.
        answer("alta cumbre");
        assertEquals(1, count(bodegas, R.id.lstBodes));

        tap(bodegas, R.id.lstBodes, 0);
        ListaVinitosActivity wines = next(bodegas, ListaVinitosActivity.class);
        assertEquals("Alta Cumbre", wines.getTitle().toString());
        assertEquals(2, count(wines, R.id.lstVinos));
        assertEquals("Cumbre Syrah", wine(wines, R.id.lstVinos, 0).wine);

        shadowOf(bodegas).clickMenuItem(R.id.buscarBodega);
        // An empty search brings back the paged full list: ten rows, then twelve after scrolling.
        answer("");
        assertEquals(10, count(bodegas, R.id.lstBodes));
        scrollToEnd(bodegas, R.id.lstBodes);
        assertEquals(12, count(bodegas, R.id.lstBodes));

        // a search gets every match at once: scrolling adds no other bodegas
        shadowOf(bodegas).clickMenuItem(R.id.buscarBodega);
        answer("de");
        assertEquals(8, count(bodegas, R.id.lstBodes));
        scrollToEnd(bodegas, R.id.lstBodes);
        assertEquals(8, count(bodegas, R.id.lstBodes));
    }

    @Test
    public void grapesListTheirWines() {
        click(main(), "Uvas");
        UvasActivity grapes = next(main, UvasActivity.class);
        // Twelve grapes; position 2 is Cabernet Sauvignon, which UvasActivity passes on as the
        // title of the wine list.
        assertEquals(12, count(grapes, R.id.lstUvas));

        tap(grapes, R.id.lstUvas, 2);
        ListaVinitosActivity wines = next(grapes, ListaVinitosActivity.class);
        assertEquals("Cabernet Sauvignon", wines.getTitle().toString());
        assertEquals(3, count(wines, R.id.lstVinos));
    }

    @Test
    public void foodsFilterAndListTheirWines() {
        click(main(), "Maridaje");
        ComidasActivity foods = next(main, ComidasActivity.class);
        // Eight foods, cut to two by the menu search for "carne".
        assertEquals(8, count(foods, R.id.lstVinxCom));

        shadowOf(foods).clickMenuItem(R.id.buscarComida);
        answer("carne");
        assertEquals(2, count(foods, R.id.lstVinxCom));

        tap(foods, R.id.lstVinxCom, 1);
        ListaVinitosActivity wines = next(foods, ListaVinitosActivity.class);
        // Row 1 of the filtered foods is Carne, and its wine list carries it as the title.
        assertEquals("Carne", wines.getTitle().toString());
        // wines 1 and 5 pair with it in the data, wine 5 was also commented with it
        assertEquals(2, count(wines, R.id.lstVinos));
    }

    @Test
    public void scannedBarcodeShowsItsWine() throws Exception {
        // Registers a scanner activity that handles the SCAN action in the default category on the
        // shadow package manager, so an intent for that action can resolve to it.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "CaptureActivity");
        ShadowPackageManager packages = shadowOf(main().getPackageManager());
        packages.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(scanner, filter);

        click(main, "Código de barras");
        // The barcode click starts the scan for a result; receiveResult then hands back the
        // scanned code as SCAN_RESULT.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7790000000073"));
        assertEquals("Cumbre Syrah", next(main, DetalleActivity.class).currentWine.wine);

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "123"));
        // An unknown code still opens a card, one with no wine.
        DetalleActivity none = next(main, DetalleActivity.class);
        assertNull(none.currentWine);
        // no wine, no comments to open
        shadowOf(none).clearNextStartedActivities();
        // Earlier starts were cleared just above, so a null below means the comments item started
        // nothing.
        shadowOf(none).clickMenuItem(R.id.mnu_Comentarios);
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void wineCardShowsTheWineAndItsComments() {
        // Opens the card by wine id 8 in the item_id extra, without going through a list.
        DetalleActivity card = start(DetalleActivity.class,
                new Intent().putExtra("item_id", "8"));
        assertEquals("Cumbre Blend", card.getSupportActionBar().getTitle().toString());
        assertEquals("Bodega: Alta Cumbre", text(card, R.id.nombreBodega));
        assertEquals("Complejo", text(card, R.id.textoMiNota));
        assertTrue(text(card, R.id.textoNotas).startsWith("Cuatro uvas"));
        assertEquals("Petit Verdot", text(card, R.id.cepa4));
        // The view named nombreVino holds "$$$$$" for this wine; the name is checked in the action
        // bar title above.
        assertEquals("$$$$$", text(card, R.id.nombreVino));
        assertNotNull(((ImageView) card.findViewById(R.id.fotoEtiqueta)).getDrawable());
        // The card's wine is the very instance the application returns from getWine.
        assertSame(card.currentWine, ((DatosParaTodos) card.getApplication()).getWine());

        shadowOf(card).clickMenuItem(R.id.mnu_Comentarios);
        AportesActivity comments = next(card, AportesActivity.class);
        assertEquals(1, count(comments, R.id.lstComents));
        // The row follows Comment.toString: user, food in parentheses, then note.
        assertEquals("Martín (Quesos): Complejo y largo.",
                list(comments, R.id.lstComents).getAdapter().getItem(0).toString());
        assertEquals(View.GONE, comments.findViewById(R.id.txAviso).getVisibility());
    }

    @Test
    public void wineWithoutCommentsShowsTheNotice() {
        // Wine 24 has no comments on a fresh server, so the notice shows.
        AportesActivity comments = start(AportesActivity.class, new Intent().putExtra("Vino", "24"));
        assertEquals(View.VISIBLE, comments.findViewById(R.id.txAviso).getVisibility());
    }

    @Test
    public void shopsMapHasAMarkerForEachShop() {
        click(main(), "Dónde comprar");
        MapsActivity map = next(main, MapsActivity.class);
        // The test reads the markers as text from the fragment's view, one line per marker: the
        // name, then lat and lng in parentheses.
        String markers = ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView())
                .getText().toString();
        // Three lines, one per shop that tiendas.php returns, since MapsActivity adds one marker
        // for each.
        assertEquals(3, markers.split("\n").length);
        assertTrue(markers.startsWith("Vinoteca Centro (-32.8895,-68.8458)"));
    }

    @Test
    public void replyThatIsNotJsonShowsTheErrorAndNoList() {
        BodegasActivity bodegas = start(BodegasActivity.class, null);
        // Text that is not JSON, fed straight to the parser, leaves an empty list and the
        // error_JSon toast.
        bodegas.showBodegas("<b>Warning</b>: mysql_connect()");
        assertEquals(0, count(bodegas, R.id.lstBodes));
        assertEquals(bodegas.getString(R.string.error_JSon), ShadowToast.getTextOfLatestToast());

        DestaqueActivity featured = start(DestaqueActivity.class, null);
        featured.showList("Warning: no database");
        assertEquals(0, count(featured, R.id.lstDestacados));
        assertEquals(featured.getString(R.string.error_JSon), ShadowToast.getTextOfLatestToast());

        // a card whose reply is not a wine (here the shops' list) stays empty
        System.setProperty("vinos.servidor", System.getProperty("vinos.servidor") + "tiendas.php?");
        // The property now ends in "tiendas.php?", so the card's request becomes a query string of
        // tiendas.php and its reply is the shops' list. It needs no restoring, because @Before
        // sets it again for the next test.
        DetalleActivity card = start(DetalleActivity.class, new Intent().putExtra("item_id", "8"));
        assertNull(card.currentWine);
        // The loading indicator is hidden even though no wine was shown.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.progressBar6).getVisibility());
    }
}

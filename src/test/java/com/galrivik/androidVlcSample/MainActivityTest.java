/*
 * Each test gets a fresh stub acting as proxy, builds the launcher, moves between tabs with
 * Telas.mostrar and compares the rows read back from the list's child views. The h2000dp screen is
 * tall enough for every row to be laid out as a child. Taps are sent as real touch events, so they
 * pass through RecyclerItemClickListener. The player is then built from the intent the launcher
 * started.
 */
package com.galrivik.androidVlcSample;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.VideoView;

import com.galrivik.androidVlcSample.fragment.InfantisFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.CanaisApiStub;

import static com.galrivik.androidVlcSample.Telas.esperar;
import static com.galrivik.androidVlcSample.Telas.linhas;
import static com.galrivik.androidVlcSample.Telas.lista;
import static com.galrivik.androidVlcSample.Telas.mostrar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher as the app joins it, against the stub API serving stubs/canais.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {

    private static final String V = "http://video.canais.example/";
    private CanaisApiStub stub;

    @Before
    public void iniciarStub() throws Exception {
        stub = new CanaisApiStub("stubs/canais.json");
        stub.usarComoProxy();
    }

    @After
    public void pararStub() {
        stub.parar();
    }

    private static MainActivity abrir() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Every channel is expected to show "Transmissão Ao Vivo" as its schedule, so only the
     * description, the link and the last column vary between rows.
     */
    private static String linha(String descricao, String link, String requerLista) {
        return descricao + " | Transmissão Ao Vivo | " + link + " | " + requerLista;
    }

    /** A tap, as real touch events, in the middle of row i of the list. */
    private static void tocar(RecyclerView lista, int i) {
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // is unscrolled.
        View linha = lista.getChildAt(i);
        float x = linha.getX() + linha.getWidth() / 2f;
        float y = linha.getY() + linha.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a single tap, well short of a long press.
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Starts the player that the activity asked for, and gives the link that it plays. */
    private static String linkTocado(MainActivity activity) {
        // getNextStartedActivity hands over and removes the next intent the shadow recorded; when
        // none was started it is null and getComponent fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), intent.getComponent().getClassName());
        // Main3Activity reads its link from MyPref, not from this intent, so the result shows what
        // the tap stored.
        Main3Activity player = Robolectric.buildActivity(Main3Activity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertTrue(video.isPlaying());
        return shadowOf(video).getVideoURIString();
    }

    @Test
    public void abreAsSeisAbasECadaListaMostraOsCanaisAtivosDoSeuPedido() throws Exception {
        MainActivity activity = abrir();
        assertNotNull(activity.findViewById(R.id.searchView));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titulos.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Todos", "Abertos", "Esportes", "Filmes", "Infantis", "On Demand"), titulos);

        List<String> todos = Arrays.asList(linha("Globo", V + "globo.m3u8", "0"), linha("SBT", V + "sbt.m3u8", "1"),
                linha("ESPN", V + "espn.m3u8", "0"), linha("SporTV", V + "sportv.m3u8", "0"),
                linha("HBO", V + "hbo.m3u8", "0"), linha("Telecine Pipoca", V + "telecine.m3u8", "0"),
                linha("Filme da Semana", V + "filme-da-semana.mp4", "0"), linha("Show Ao Vivo", V + "show.mp4", "0"));
        // Group tabs are expected to leave the requer_lista column empty and On Demand to leave
        // the link empty, although the stub sends both fields for every channel.
        List<List<String>> abas = Arrays.asList(todos,
                Arrays.asList(linha("Globo", V + "globo.m3u8", ""), linha("SBT", V + "sbt.m3u8", "")),
                Arrays.asList(linha("ESPN", V + "espn.m3u8", ""), linha("SporTV", V + "sportv.m3u8", "")),
                Arrays.asList(linha("HBO", V + "hbo.m3u8", ""), linha("Telecine Pipoca", V + "telecine.m3u8", "")),
                null,
                Arrays.asList(linha("Filme da Semana", "", ""), linha("Show Ao Vivo", "", "")));
        for (int aba : new int[] {0, 1, 2, 3, 5}) {
            assertEquals(abas.get(aba), linhas(lista(mostrar(activity, aba))));
        }
        assertTrue(mostrar(activity, 4) instanceof InfantisFragment);

        // Back on each tab, its view is made anew and loads again: the same rows, none doubled.
        for (int aba : new int[] {0, 5, 3, 2, 1}) {
            assertEquals(abas.get(aba), linhas(lista(mostrar(activity, aba))));
        }
    }

    @Test
    public void pesquisaFiltraAAbaAtualEPesquisaVaziaMostraTudo() throws Exception {
        MainActivity activity = abrir();
        RecyclerView lista = lista(mostrar(activity, 2));
        SearchView busca = activity.findViewById(R.id.searchView);

        // setQuery without submit fires onQueryTextChange, so MainActivity sends "spor" to the
        // Esportes tab, which keeps SporTV and drops ESPN.
        busca.setQuery("SPOR", false);
        esperar();
        assertEquals(Collections.singletonList(linha("SporTV", V + "sportv.m3u8", "")), linhas(lista));

        // The empty query makes the tab call RecuperarCanais, and the wait lets whatever that
        // starts finish before the count of 2 is checked.
        busca.setQuery("", false);
        esperar();
        assertEquals(2, linhas(lista).size());
    }

    @Test
    public void corpoQueNaoEJsonOuApiInalcancavelDeixaAAbaVazia() throws Exception {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with status 200 and an HTML body; a length of 0 in
        // sendResponseHeaders means the body is sent chunked.
        servidor.createContext("/", troca -> {
            troca.sendResponseHeaders(200, 0);
            troca.getResponseBody().write("<html>erro</html>".getBytes());
            troca.close();
        });
        servidor.start();
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
        assertEquals(Collections.emptyList(), linhas(lista(mostrar(abrir(), 0))));

        // With this server stopped, the proxy port refuses connections, and the tab must again
        // come up empty.
        servidor.stop(0);
        assertEquals(Collections.emptyList(), linhas(lista(mostrar(abrir(), 0))));
    }

    @Test
    public void toqueEmTodosGuardaLinkERequerListaETocaOCanal() throws Exception {
        MainActivity activity = abrir();
        tocar(lista(mostrar(activity, 0)), 1);

        assertEquals("1", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("requerLista", null));
        assertEquals(V + "sbt.m3u8", linkTocado(activity));
    }

    @Test
    public void toqueNumaAbaDeGrupoTocaOCanal() throws Exception {
        MainActivity activity = abrir();
        tocar(lista(mostrar(activity, 3)), 1);

        assertEquals(V + "telecine.m3u8", linkTocado(activity));
    }

    @Test
    public void toqueEmOnDemandPedeOLinkPelaDescricaoETocaOCanal() throws Exception {
        MainActivity activity = abrir();
        tocar(lista(mostrar(activity, 5)), 0);
        // On Demand rows carry no link, so the tap's lookup by description must be answered before
        // linkTocado checks the started intent.
        esperar();

        assertEquals(V + "filme-da-semana.mp4", linkTocado(activity));
    }
}

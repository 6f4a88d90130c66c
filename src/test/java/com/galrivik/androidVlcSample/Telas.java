/*
 * Switches the pager to a tab, then polls until the AsyncTask pool is idle while running the main
 * looper. This way both the background requests and the work they post back are done before rows
 * are read from the list's children.
 */
package com.galrivik.androidVlcSample;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start command share: showing a tab of the launcher and reading its rows. */
class Telas {

    /** Waits until no AsyncTask runs, then runs what they left on the main thread. */
    static void esperar() throws InterruptedException {
        // The cast holds because AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, which
        // exposes the active count and the queue polled below.
        ThreadPoolExecutor tarefas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // After 10 seconds the loop stops quietly, and the caller reads whatever rows exist by
        // then.
        long limite = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            // Running the main looper inside the loop matters, because a result posted back may
            // start further tasks, which only then show up in the pool.
            shadowOf(getMainLooper()).idle();
        } while ((tarefas.getActiveCount() > 0 || !tarefas.getQueue().isEmpty()) && System.currentTimeMillis() < limite);
        shadowOf(getMainLooper()).idle();
    }

    /** Shows tab aba and gives its fragment once its requests are answered. */
    static Fragment mostrar(MainActivity activity, int aba) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // false switches without the scroll animation, so the tab is current at once.
        pager.setCurrentItem(aba, false);
        esperar();
        return (Fragment) pager.getAdapter().instantiateItem(pager, aba);
    }

    static RecyclerView lista(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerViewListaCanais);
    }

    /** The rows that the list shows, each as "descricao | programacao | link | requer_lista". */
    static List<String> linhas(RecyclerView lista) {
        List<String> linhas = new ArrayList<>();
        // Only rows laid out as children are read, so rows off screen are missing.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            linhas.add(texto(linha, R.id.txtDescricao) + " | " + texto(linha, R.id.txtProgramacao) + " | "
                    + texto(linha, R.id.txtLink) + " | " + texto(linha, R.id.txtRequerLista));
        }
        return linhas;
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}

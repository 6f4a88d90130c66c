/*
 * Sets the stub as the HTTP proxy before building the activity, so every request the tabs make is
 * answered from the data file. Each tab is shown through Telas.mostrar, which waits for its
 * requests. Its rows are then printed in the descricao | programacao | link | requer_lista form.
 */
package com.galrivik.androidVlcSample;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.CanaisApiStub;

import static com.galrivik.androidVlcSample.Telas.linhas;
import static com.galrivik.androidVlcSample.Telas.lista;
import static com.galrivik.androidVlcSample.Telas.mostrar;

/**
 * The README's start command, not one of the tests: starts the launcher under Robolectric against
 * the stub API serving the data file -Dcanais (stubs/canais.json unless given), prints the rows of
 * each tab and writes a screenshot of the first one to target/inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        CanaisApiStub stub = new CanaisApiStub(System.getProperty("canais", "stubs/canais.json"));
        stub.usarComoProxy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        for (int aba = 0; aba < pager.getAdapter().getCount(); aba++) {
            Fragment fragment = mostrar(activity, aba);
            System.out.println("== " + pager.getAdapter().getPageTitle(aba));
            // A tab whose layout has no channel list prints only its title.
            if (fragment.getView().findViewById(R.id.recyclerViewListaCanais) != null) {
                for (String linha : linhas(lista(fragment))) {
                    System.out.println("   " + linha);
                }
            }
        }

        // Returning to tab 0 and waiting again makes the capture show the first tab with its rows
        // loaded.
        mostrar(activity, 0);
        View tela = activity.getWindow().getDecorView();
        // With GraphicsMode NATIVE, draw renders real pixels into a bitmap sized to the laid-out
        // window.
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream arquivo = new FileOutputStream("target/inicio.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, arquivo);
        }
        System.out.println("Tela: target/inicio.png");
        stub.parar();
    }
}

/*
 * Shows the "ONDEMAND" group from a remote JSON endpoint in a RecyclerView. MyTask builds rows
 * that carry only a description and fixed programme text. A tap URL-encodes the row's description
 * and runs TaskCarregaCanal, which asks a second endpoint for that channel's link. That task
 * stores the link under "link" in shared preferences and opens Main3Activity. Search and restore
 * replace the adapter, as in the other channel fragments.
 */
package com.galrivik.androidVlcSample.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrivik.androidVlcSample.Main3Activity;
import com.galrivik.androidVlcSample.R;
import com.galrivik.androidVlcSample.adapter.TodosCanaisAdapter;
import com.galrivik.androidVlcSample.helper.RecyclerItemClickListener;
import com.galrivik.androidVlcSample.objetos.canais;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnDemandFragment extends Fragment {
    /**
     * Master list of active entries, cleared before each load; search results go into a separate
     * list, so this one stays complete.
     */
    public ArrayList<canais> listaTodosCanais = new ArrayList<canais>();
    private RecyclerView recyclerViewListaCanais;
    private TodosCanaisAdapter adapter;
    /**
     * True between a task's onPreExecute and onPostExecute; both run on the main thread.
     */
    private boolean carregando;

    public OnDemandFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_todos_canais, container, false);

        //Setando Atributos Iniciais
        recyclerViewListaCanais = view.findViewById(R.id.recyclerViewListaCanais);
        // The adapter wraps the empty list until MyTask finishes and RecuperarCanais binds the
        // loaded entries.
        adapter = new TodosCanaisAdapter(listaTodosCanais, getActivity() );

        //Cofiguracao RecyclerView
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getActivity());
        recyclerViewListaCanais.setLayoutManager( layout );
        recyclerViewListaCanais.setHasFixedSize(true );
        recyclerViewListaCanais.setAdapter(adapter);

        recyclerViewListaCanais.addOnItemTouchListener(new RecyclerItemClickListener(
                getActivity(),
                recyclerViewListaCanais,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {

                        // Only the description is read, because rows built by MyTask carry no
                        // link; the link is fetched by description instead.
                        final String descricao = ((TextView) recyclerViewListaCanais.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtDescricao)).getText().toString();

                        // Uri.encode percent-escapes spaces and reserved characters so the
                        // description fits in a query string; for example, "Canal Um" becomes
                        // "Canal%20Um".
                        new TaskCarregaCanal().execute(Uri.encode(descricao));
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }
        ));

        // Clears and reloads on every view creation, so a recreated view never shows duplicate
        // rows.
        CarregaTodosCanais();

        return view;
    } //M Fim onCreateView

    /**
     * Overwrites the single "link" entry in "MyPref"; commit writes synchronously before the
     * activity is started.
     */
    private void PersisteLink(String vLink) {

        //MODE_PRIVATE == Modo Privado, numa Mesma Aplicacao
        SharedPreferences pref;
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString( "link", vLink );


        //efetuando Commit das alteracoes
        editor.commit();

    }

    private void CarregaTodosCanais(){

        // Emptied first because the field survives view recreation while the fragment instance
        // lives.
        listaTodosCanais.clear();
        MyTask task = new MyTask();
        String urlApi = "http://www.canais.example/painel/v3ApiCanaisTvGrupo.php?grupo=ONDEMAND";
        task.execute( urlApi );


    }

    /**
     * Downloads the group's JSON in the background, then keeps active entries and binds them on
     * the main thread.
     */
    class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carregando = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            String stringUrl = strings[0];
            HttpURLConnection urlConnection = null;
            URL url;
            InputStream inputStream;
            InputStreamReader inputStreamReader;
            BufferedReader reader;
            // Remains null when the connection fails before reading, so the method returns an
            // empty string.
            StringBuffer buffer = null;

            //Criar URL
            try {

                url = new URL( stringUrl );

                //Abrir a conexao
                urlConnection = (HttpURLConnection) url.openConnection();

                //Recupera os dados em bytes
                inputStream = urlConnection.getInputStream();

                //inputStream Le os Bytes e decodifica para caracteres
                inputStreamReader = new InputStreamReader( inputStream );

                //Objeto usado para leitura dos caracteres do InpuStream
                reader = new BufferedReader( inputStreamReader );
                buffer = new StringBuffer();
                String linha = "";

                // Lines are joined without separators, which keeps JSON valid because line breaks
                // between tokens are optional.
                while( (linha = reader.readLine()) != null ) {

                    buffer.append( linha );

                }


            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Releases the connection whether reading succeeded or threw.
                if (urlConnection != null) urlConnection.disconnect();
            }

            // On failure the empty string makes the JSON parse throw; the exception is caught and
            // an empty list is bound.
            return buffer != null ? buffer.toString() : "";

        }//Fim Do DoBackground

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);

            try {

                JSONArray jsonArray = new JSONArray( resultado );

                for( int i=0; i < jsonArray.length(); i++ ) {

                    JSONObject jb = jsonArray.getJSONObject(i);
                    String descricao = jb.getString("descricao");
                    // A missing "descricao" or "ativo" key throws and stops the loop, keeping only
                    // the entries added before it.
                    String ativo = jb.getString("ativo");

                    // Only the exact text "1" marks an entry as active.
                    if( ativo.equals("1") ) {
                        canais canal = new canais();
                        canal.setDescricao( descricao );
                        canal.setProgramacao( "Transmissão Ao Vivo" );

                        listaTodosCanais.add( canal );

                    }

                }//For

            } catch (JSONException e) {
                e.printStackTrace();

            }

            // Runs even after a parse failure, so the RecyclerView always ends up bound to the
            // current master list.
            RecuperarCanais();
            carregando = false;
        }
    }

    /**
     * Lower-cases each description but uses texto as given, so callers should pass lower-case
     * text; an empty string keeps every entry.
     */
    public void PesquisarCanais(String texto) {

        //Lista de Canais Filtrados
        List<canais> listaCanaisBusca = new ArrayList<>();

        //Percorrer Lista
        for (canais objListaCanais : listaTodosCanais) {

            String nome = objListaCanais.getDescricao().toLowerCase();

            //Verificar se existe pesquisa na String Nome
            if (nome.contains( texto ) ) {
                //Add a Lista Filtrada
                listaCanaisBusca.add( objListaCanais );
            }//If
        }//For


        //Configura Novo Adapter
        adapter = new TodosCanaisAdapter( listaCanaisBusca, getActivity() );

        //Atualiza a Lista, com a Logica Novo Adapter
        recyclerViewListaCanais.setAdapter(adapter);

    }

    /**
     * Binds a new adapter over the full master list, undoing any search filter;
     * recyclerViewListaCanais must already be set by onCreateView.
     */
    public void RecuperarCanais(){
        //Configura Novo Adapter
        adapter = new TodosCanaisAdapter( listaTodosCanais, getActivity() );

        //Atualiza a Lista, com a Logica Novo Adapter
        recyclerViewListaCanais.setAdapter(adapter);
    }

    /**
     * Looks up a channel's link by description, then stores it and opens Main3Activity from the
     * main thread.
     */
    class TaskCarregaCanal extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carregando = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] must already be URL-encoded, as the tap listener does with Uri.encode.
            String stringUrl = "http://www.canais.example/painel/UrlCanalDescricao.php?descricao=" + strings[0];
            HttpURLConnection urlConnection = null;
            URL url;
            InputStream inputStream;
            InputStreamReader inputStreamReader;
            BufferedReader reader;
            StringBuffer buffer = null;

            //Criar URL
            try {

                url = new URL( stringUrl );

                //Abrir a conexao
                urlConnection = (HttpURLConnection) url.openConnection();

                //Recupera os dados em bytes
                inputStream = urlConnection.getInputStream();

                //inputStream Le os Bytes e decodifica para caracteres
                inputStreamReader = new InputStreamReader( inputStream );

                //Objeto usado para leitura dos caracteres do InpuStream
                reader = new BufferedReader( inputStreamReader );
                buffer = new StringBuffer();
                String linha = "";

                while( (linha = reader.readLine()) != null ) {
                    buffer.append( linha );

                }


            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

            // An empty result makes the parse throw, so nothing is stored or started for that tap.
            return buffer != null ? buffer.toString() : "";

        }//Fim Do DoBackground

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);

            try {

                JSONArray jsonArray = new JSONArray( resultado );

                // Each entry overwrites "link" and starts Main3Activity again, leaving the last
                // entry's link stored; an empty array launches nothing.
                for( int i=0; i < jsonArray.length(); i++ ) {

                    JSONObject jb = jsonArray.getJSONObject(i);
                    String link = jb.getString("link");
                    PersisteLink(link);
                    Intent intent = new Intent(getActivity(), Main3Activity.class);
                    startActivity(intent);

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

            // Rebinding the full list after the lookup clears any search filter that was showing
            // when the row was tapped.
            RecuperarCanais();
            carregando = false;
        }
    }

}

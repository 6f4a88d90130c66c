/*
 * Lists the live TV channels returned by a remote JSON service in a RecyclerView and hands a
 * tapped channel over to Main3Activity. onCreateView builds the list and starts MyTask, which
 * downloads the JSON off the main thread, keeps only entries whose "ativo" is "1", fills
 * listaTodosCanais and then rebinds the adapter. A tap stores the row's link and requer-lista text
 * in the "MyPref" SharedPreferences, which is how Main3Activity receives them, and then starts
 * that activity. PesquisarCanais and RecuperarCanais swap the adapter between a filtered copy and
 * the full list, which stays the single source of channels.
 */
package com.galrivik.androidVlcSample.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class TodosCanaisFragment extends Fragment {

    private RecyclerView recyclerViewListaCanais;
    private TodosCanaisAdapter adapter;
    /**
     * Shared state: MyTask.onPostExecute fills it on the main thread, and both the search and the
     * adapters built over it read it.
     */
    public ArrayList<canais> listaTodosCanais = new ArrayList<>();
    /**
     * True from onPreExecute to onPostExecute of either task.
     */
    private boolean carregando;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todos_canais, container, false);

        recyclerViewListaCanais = view.findViewById(R.id.recyclerViewListaCanais);

        //Cria o Adapter do Recyclerview
        adapter = new TodosCanaisAdapter(listaTodosCanais, getActivity());


        //Configurar recyclerview
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewListaCanais.setLayoutManager(layoutManager);
        recyclerViewListaCanais.setHasFixedSize(true);
        recyclerViewListaCanais.setAdapter(adapter);

        //Configurar evento de clique.
        recyclerViewListaCanais.addOnItemTouchListener(new RecyclerItemClickListener(
                getActivity(),
                recyclerViewListaCanais,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The values are read back from the bound row's TextViews rather than from
                        // a list, so they match whichever list the current adapter shows, full or
                        // filtered; findViewHolderForAdapterPosition returns null for a row that
                        // is not laid out.
                        String descricao = ((TextView) recyclerViewListaCanais.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtDescricao)).getText().toString();
                        String link = ((TextView) recyclerViewListaCanais.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtLink)).getText().toString();
                        final String requerLista = ((TextView) recyclerViewListaCanais.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtRequerLista)).getText().toString();

                        // Both values are committed before startActivity so the next activity
                        // finds them already in SharedPreferences.
                        PersisteLink(link);
                        PersisteRequerLista(requerLista);
                        Intent intent = new Intent(getActivity(), Main3Activity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }


                })
        );

        // Runs on every view creation; the list is cleared first, so recreating the view does not
        // duplicate channels.
        CarregaTodosCanais();


        return view;
    }


    private void PersisteLink(String vLink) {
        // "MyPref" is the store shared with the activity opened on tap; each call overwrites the
        // single "link" key.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

//Gravar valores --> SharedPreferences

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("link", vLink);
        // commit writes synchronously, so the activity started right after reads the new link and
        // not the previous one.
        editor.commit();

    }

    private void PersisteRequerLista(String vRequerLista) {
        SharedPreferences pref = getActivity().getSharedPreferences(

                "MyPref", Context.MODE_PRIVATE);

//Gravar valores --> SharedPreferences

        SharedPreferences.Editor editor = pref.edit();
        // Stored as the raw text shown in the row, which comes from the JSON "requer_lista"
        // string.
        editor.putString("requerLista", vRequerLista);
        editor.commit();

    }

    private void CarregaTodosCanais() {
        // Entries reappear only once onPostExecute appends them; until then the list is empty.
        listaTodosCanais.clear();
        MyTask task = new MyTask();
        String urlApi = "http://www.canais-api.example/painel/v3ApiCanaisTV.php";
        // execute runs doInBackground on a worker thread, which receives this string as
        // strings[0].
        task.execute(urlApi);

    }

    public void PesquisarCanais(String descricao) {
        List<canais> listaCanaisBusca = new ArrayList<>();

        for (canais objListaCanais : listaTodosCanais) {
            // Only the channel side is lowercased and the query is matched as given, so "globo"
            // matches "Globo News" but "Globo" does not; an empty query matches every channel.
            String descricaoCanal = objListaCanais.getDescricao().toLowerCase();

            if (descricaoCanal.contains(descricao)) {
                listaCanaisBusca.add(objListaCanais);
            }

        }

        //Cria o Adapter do Recyclerview
        adapter = new TodosCanaisAdapter(listaCanaisBusca, getActivity());
        recyclerViewListaCanais.setAdapter(adapter);

    }

    /**
     * Rebinds the full list; it is called after loading and to undo a search.
     */
    public void RecuperarCanais() {
        //Cria o Adapter do Recyclerview
        adapter = new TodosCanaisAdapter(listaTodosCanais, getActivity());
        recyclerViewListaCanais.setAdapter(adapter);
    }

    /**
     * Downloads the channel JSON on a background thread, then parses it in onPostExecute on the
     * main thread, where touching the list and the RecyclerView is allowed.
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
            HttpURLConnection conexao = null;
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            // Stays null if the URL or the connection fails, and doInBackground turns that into an
            // empty string.
            StringBuffer buffer = null;


            try {
                URL url = new URL(stringUrl);
                conexao = (HttpURLConnection) url.openConnection();

                //Recupera os dados em bytes
                inputStream = conexao.getInputStream();

                //inputStreamReader lê os dados dos bytes e decodifica para caracteres.
                inputStreamReader = new InputStreamReader(inputStream);


                //Usaremos o bufferedReader para ler a resposta linha a linha
                BufferedReader reader = new BufferedReader(inputStreamReader);
                buffer = new StringBuffer();


                String linha = "";
                // readLine strips line terminators, so the lines are joined with nothing between
                // them, which JSON parsing tolerates.
                while ((linha = reader.readLine()) != null) {
                    buffer.append(linha);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                if (conexao != null) conexao.disconnect();
            }


            // On failure this returns "" instead of null; new JSONArray("") then throws a
            // JSONException, which is caught below and leaves the list empty.
            return buffer != null ? buffer.toString() : "";
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);

            try {
                // Expects a top-level array of objects; getString throws if one of the four keys
                // is missing, which stops the loop while entries already added stay in the list.
                JSONArray jsonArray = new JSONArray(resultado);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jb = jsonArray.getJSONObject(i);
                    String descricao = jb.getString("descricao");
                    String link = jb.getString("link");
                    String requer_lista = jb.getString("requer_lista");
                    String ativo = jb.getString("ativo");
                    // Only the exact string "1" counts as active, so "0" or "true" drops the
                    // entry.
                    if (ativo.equals("1")) {
                        canais canal = new canais();
                        canal.setDescricao(descricao);
                        // A fixed label is set here because the JSON carries no schedule.
                        canal.setProgramacao("Transmissão Ao Vivo");
                        canal.setLink(link);
                        canal.setRequer_lista(requer_lista);
                        listaTodosCanais.add(canal);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even when parsing failed, so the RecyclerView always gets an adapter over
            // whatever was loaded.
            RecuperarCanais();

            carregando = false;
        }
    }

    /**
     * Looks up channels by a description passed as strings[0] and, for each object in the returned
     * array, stores its link and opens Main3Activity.
     */
    class TaskCarregaCanal extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carregando = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            StringBuffer buffer = null;
            HttpURLConnection conexao = null;

            String stringUrl = "http://www.canais-api.example/painel/UrlCanalDescricao.php?descricao=" + strings[0];

            try {
                URL url = new URL(stringUrl);
                conexao = (HttpURLConnection) url.openConnection();

                //Recupera os dados em bytes
                try {
                    inputStream = conexao.getInputStream();
                } catch (Exception erro) {
                    erro.toString();
                }

                //inputStreamReader lê os dados dos bytes e decodifica para caracteres.
                inputStreamReader = new InputStreamReader(inputStream);

                //Usaremos o bufferedReader para ler a resposta linha a linha
                BufferedReader reader = new BufferedReader(inputStreamReader);


                buffer = new StringBuffer();
                String linha = "";


                while ((linha = reader.readLine()) != null) {
                    buffer.append(linha);
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conexao != null) conexao.disconnect();
            }

            return buffer.toString();
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);


            try {
                JSONArray jsonArray = new JSONArray(resultado);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jb = jsonArray.getJSONObject(i);
                    String link = jb.getString("link");

                    // Each array element triggers its own PersisteLink and startActivity, so a
                    // two-element reply starts the activity twice and the second link overwrites
                    // the first.
                    PersisteLink(link);
                    Intent intent = new Intent(getActivity(), Main3Activity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Rebinds the full list afterwards, which drops any active search filter.
            RecuperarCanais();

            carregando = false;
        }
    }
}

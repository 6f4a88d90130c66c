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

public class EsportesFragment extends Fragment{

    private boolean carregando;
    private RecyclerView recyclerViewListaCanais;
    /**
     * Written only on the main thread: it is cleared in CarregaTodosCanais and filled in
     * MyTask.onPostExecute.
     */
    public ArrayList<canais> listaTodosCanais = new ArrayList<>();
    private TodosCanaisAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_todos_canais,container,false);

        recyclerViewListaCanais = view.findViewById(R.id.recyclerViewListaCanais);

        // Built over the list object that is still to be filled; the rows appear once
        // RecuperarCanais installs a fresh adapter after the download.
        adapter = new TodosCanaisAdapter(listaTodosCanais, getActivity());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewListaCanais.setLayoutManager(layoutManager);

        recyclerViewListaCanais.setHasFixedSize(true);

        recyclerViewListaCanais.setAdapter(adapter);

        recyclerViewListaCanais.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerViewListaCanais,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The row's own TextViews are read so that, while a filtered
                                // adapter is set, the link comes from the row actually tapped
                                // rather than from the full list at that index.
                                TextView text = recyclerViewListaCanais.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtDescricao);
                                String vDescricao = text.getText().toString();

                                //Recuperar link
                                text = recyclerViewListaCanais.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtLink);
                                String vLink = text.getText().toString();

                                //Persiste link na memoria
                                PersisteLink(vLink);

                                Intent intent = new Intent(getActivity(), Main3Activity.class);
                                startActivity(intent);

                            }

                            @Override
                            public void onLongItemClick(View view, int position) {

                            }

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        }
                )
        );

        // Runs on every onCreateView. CarregaTodosCanais clears listaTodosCanais first, so a new
        // view loads it afresh.
        CarregaTodosCanais();
        return view;
    }

    /**
     * Overwrites the one "link" value in "MyPref" on every call.
     */
    private  void PersisteLink(String vLink)
    {
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("link", vLink); // Storing string
        // The synchronous commit finishes before the next activity is started below.
        editor.commit(); // commit changes
    }

    private void CarregaTodosCanais()
    {
        // Without this, reloading after an earlier load of 8 active channels and getting 8 again
        // would show 16 rows.
        listaTodosCanais.clear();
        // A fresh task is needed on each load because an AsyncTask runs only once.
        MyTask task = new MyTask();

        // Already percent-encoded, since it goes into the query string unchanged.
        String GRUPOS = "CANAIS%20ESPORTE";
        String urlApi = "http://www.canaistv.example/tv/painel/v3ApiCanaisTvGrupo.php?grupo=" + GRUPOS;

        task.execute(urlApi);
    }

    /**
     * Matches against the lower-cased descricao but compares texto unchanged. So "SporTV" becomes
     * "sportv", which matches "tv" but not "TV". An empty texto keeps every row. The full list is
     * not modified.
     */
    public void PesquisarCanais(String texto)
    {
        List<canais> listaCanaisBusca = new ArrayList<>();

        for ( canais objListaCanais : listaTodosCanais )
        {
            String descricao = objListaCanais.getDescricao().toLowerCase();
            if ( descricao.contains(texto))
                listaCanaisBusca.add(objListaCanais);
        }

        // The old adapter still points at the full list, so the filtered result needs its own
        // adapter.
        adapter = new TodosCanaisAdapter(listaCanaisBusca, getActivity());
        recyclerViewListaCanais.setAdapter(adapter);
    }

    /**
     * A new adapter forces a full rebind, which is how MyTask's additions become visible, since no
     * notify call is made.
     */
    public void RecuperarCanais()
    {
        adapter = new TodosCanaisAdapter(listaTodosCanais, getActivity());
        recyclerViewListaCanais.setAdapter(adapter);
    }


    class MyTask extends AsyncTask<String,Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carregando = true;
        }

        @Override
        protected String doInBackground(String... strings) {

            String stringUrl = strings[0];

            HttpURLConnection conexao = null;
            InputStream inputStream ;
            InputStreamReader inputStreamReader ;
            BufferedReader reader ;
            StringBuffer buffer = null;

            try {
                //Url
                URL url = new URL(stringUrl);
                //Abrir conexão
                conexao = (HttpURLConnection)url.openConnection();

                //Recuperar dados e converter para string
                //Recupera os dados em bytes
                inputStream = conexao.getInputStream();

                inputStreamReader = new InputStreamReader(inputStream);

                //Objeto usado para leitura
                reader = new BufferedReader(inputStreamReader);

                //Objeto para fazer a leitura
                buffer = new StringBuffer();
                String linha = "";
                // The lines are concatenated without separators, which the JSON parser accepts
                // because line breaks are whitespace there.
                while((linha = reader.readLine())!=null)
                {
                    buffer.append(linha);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conexao != null) conexao.disconnect();
            }
            // Gives "" if the connection failed before reading began, or the partial text if
            // reading stopped midway.
            return buffer != null ? buffer.toString() : "";
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            try {
                // If the response is empty or truncated, this throws, no rows are added, and
                // RecuperarCanais still runs on the cleared list.
                JSONArray jsonArray = new JSONArray(resultado);
                for ( int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    // A missing key throws and stops the loop, so entries already added remain and
                    // later ones are dropped. Numeric values are coerced to strings.
                    String descricao = jb.getString("descricao");
                    String link = jb.getString("link");

                    String vAtivo = jb.getString("ativo");
                    // Only ativo equal to "1" is kept; "0" or any other value skips the entry.
                    if ( vAtivo.equals("1") ) {
                        canais canal = new canais();
                        canal.setDescricao(descricao);
                        canal.setProgramacao("Transmissão Ao Vivo");
                        canal.setLink(link);
                        listaTodosCanais.add(canal);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rebinds after both success and failure, which also replaces any active search filter
            // with the full list.
            RecuperarCanais();
            carregando = false;
        }
    }

    class TaskCarregaCanal extends AsyncTask<String,Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carregando = true;
        }

        @Override
        protected String doInBackground(String... strings) {

            // The description is inserted into the query exactly as passed, so it must already be
            // percent-encoded.
            String link = "http://www.canaistv.example/tv/painel/UrlCanalDescricao.php?descricao=" + strings[0];
            HttpURLConnection conexao = null;
            InputStream inputStream ;
            InputStreamReader inputStreamReader ;
            BufferedReader reader ;
            StringBuffer buffer = null;

            try {
                //Url
                URL url = new URL(link);
                //Abrir conexão
                conexao = (HttpURLConnection)url.openConnection();

                //Recuperar dados e converter para string
                //Recupera os dados em bytes
                inputStream = conexao.getInputStream();

                inputStreamReader = new InputStreamReader(inputStream);

                //Objeto usado para leitura
                reader = new BufferedReader(inputStreamReader);

                //Objeto para fazer a leitura
                buffer = new StringBuffer();
                String linha = "";
                while((linha = reader.readLine())!=null)
                {
                    buffer.append(linha);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conexao != null) conexao.disconnect();
            }
            return buffer != null ? buffer.toString() : "";
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);

            try {
                JSONArray jsonArray = new JSONArray(resultado);
                // Every element stores its link and starts Main3Activity, so with three elements
                // the third link ends up stored. An empty array opens nothing.
                for ( int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jb = jsonArray.getJSONObject(i);
                    String link = jb.getString("link");
                    PersisteLink(link);
                    Intent intent = new Intent(getActivity(), Main3Activity.class);
                    startActivity(intent);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rebinds the full list here too, clearing any filter, even when parsing failed.
            RecuperarCanais();
            carregando = false;
        }
    }

}

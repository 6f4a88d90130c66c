/*
 * Builds a tab pager whose titles and tab count come from the string array abas, and wires the
 * search box to whichever tab is showing. Each keystroke lower-cases the query and hands it to
 * PesquisarCanais. That method finds the current tab's fragment and calls its own search, or its
 * reload when the text is empty; closing the box sends the empty text. Tabs and search are linked
 * only through the fragment classes, so a new tab needs both a case in getItem and a branch in
 * PesquisarCanais.
 */
package com.galrivik.androidVlcSample;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.SearchView;

import com.galrivik.androidVlcSample.fragment.AbertosFragment;
import com.galrivik.androidVlcSample.fragment.EsportesFragment;
import com.galrivik.androidVlcSample.fragment.FilmesFragment;
import com.galrivik.androidVlcSample.fragment.InfantisFragment;
import com.galrivik.androidVlcSample.fragment.OnDemandFragment;
import com.galrivik.androidVlcSample.fragment.TodosCanaisFragment;

/**
 * The launcher: one tab per channel group, and a search box that filters the current tab.
 */
public class MainActivity extends FragmentActivity {

    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String[] abas = getResources().getStringArray(R.array.abas);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions follow the order of the abas array, and any position past 4 falls to
                // OnDemandFragment, so an array longer than six entries would show extra On Demand
                // tabs.
                switch (position) {
                    case 0: return new TodosCanaisFragment();
                    case 1: return new AbertosFragment();
                    case 2: return new EsportesFragment();
                    case 3: return new FilmesFragment();
                    case 4: return new InfantisFragment();
                    default: return new OnDemandFragment();
                }
            }

            @Override
            public int getCount() {
                return abas.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return abas[position];
            }
        };
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since the
                // list is already filtered as each character changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                PesquisarCanais(newText.toLowerCase());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                PesquisarCanais("");
                // False lets the SearchView go on with its usual clearing and collapsing after the
                // list has been restored.
                return false;
            }
        });
    }

    /**
     * Filters the current tab by texto, or shows all of it again when texto is empty. Infantis
     * has no search.
     */
    private void PesquisarCanais(String texto) {
        // instantiateItem gives back the fragment already attached for this position when there is
        // one, so the search reaches the tab on screen rather than a fresh copy.
        Object aba = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        // Each fragment type has its own RecuperarCanais and PesquisarCanais with no shared type,
        // hence one branch per class; a tab whose class matches no branch simply ignores the
        // query.
        if (aba instanceof TodosCanaisFragment) {
            if (texto.isEmpty()) ((TodosCanaisFragment) aba).RecuperarCanais();
            else ((TodosCanaisFragment) aba).PesquisarCanais(texto);
        } else if (aba instanceof AbertosFragment) {
            if (texto.isEmpty()) ((AbertosFragment) aba).RecuperarCanais();
            else ((AbertosFragment) aba).PesquisarCanais(texto);
        } else if (aba instanceof EsportesFragment) {
            if (texto.isEmpty()) ((EsportesFragment) aba).RecuperarCanais();
            else ((EsportesFragment) aba).PesquisarCanais(texto);
        } else if (aba instanceof FilmesFragment) {
            if (texto.isEmpty()) ((FilmesFragment) aba).RecuperarCanais();
            else ((FilmesFragment) aba).PesquisarCanais(texto);
        } else if (aba instanceof OnDemandFragment) {
            if (texto.isEmpty()) ((OnDemandFragment) aba).RecuperarCanais();
            else ((OnDemandFragment) aba).PesquisarCanais(texto);
        }
    }
}

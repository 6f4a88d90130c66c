/*
 * Binds a list of canais objects to rows of the adapter_canais layout. onCreateViewHolder inflates
 * a row, myViewHolder finds its views once, and onBindViewHolder copies the item at each position
 * into those cached views.
 */
package com.galrivik.androidVlcSample.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivik.androidVlcSample.R;
import com.galrivik.androidVlcSample.objetos.canais;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TodosCanaisAdapter extends RecyclerView.Adapter<TodosCanaisAdapter.myViewHolder> {

    /**
     * This is the caller's list object, not a copy. If the caller changes it, the rows only
     * refresh once they are rebound or the adapter is replaced.
     */
    private List<canais> canais;
    private Context context;

    public TodosCanaisAdapter(List<canais> listaCanais, Context c) {
        this.canais = listaCanais;
        this.context = c;
    }

    @NonNull
    @Override
    public TodosCanaisAdapter.myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, but parent still
        // supplies the row's layout params.
        View itemLista = LayoutInflater.from(context).inflate(R.layout.adapter_canais,parent,false);
        return new myViewHolder(itemLista);
    }

    @Override
    public void onBindViewHolder(@NonNull TodosCanaisAdapter.myViewHolder holder, int position) {

        // position must be in 0..size()-1, which getItemCount guarantees by reporting the list
        // size.
        canais objCanais = canais.get(position);
        holder.descricao.setText(objCanais.getDescricao());
        holder.programacao.setText(objCanais.getProgramacao());
        holder.link.setText(objCanais.getLink());
        holder.requerLista.setText(objCanais.getRequer_lista());

    }

    @Override
    public int getItemCount() {
        return canais.size();
    }

    public class myViewHolder extends RecyclerView.ViewHolder{

        CircleImageView icone;
        TextView descricao;
        TextView programacao;
        TextView link;
        TextView requerLista;

        /**
         * The views are looked up once per row, so binding a recycled row only sets text.
         */
        public myViewHolder(@NonNull View itemView) {
            super(itemView);

            icone = itemView.findViewById(R.id.imgCanal);
            descricao = itemView.findViewById(R.id.txtDescricao);
            programacao = itemView.findViewById(R.id.txtProgramacao);
            link = itemView.findViewById(R.id.txtLink);
            requerLista = itemView.findViewById(R.id.txtRequerLista);

        }
    }
}

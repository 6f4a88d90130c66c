/*
 * Plain data holder for one channel, built from each active JSON entry: a description, a stream
 * link, a fixed programme label and the requer_lista flag, all held as strings with getters and
 * setters.
 */
package com.galrivik.androidVlcSample.objetos;

public class canais {

    private String descricao;
    private String link;
    private String programacao;
    /**
     * Kept as the raw JSON string and not parsed into a boolean.
     */
    private String requer_lista;

    public String getRequer_lista() {
        return requer_lista;
    }

    public void setRequer_lista(String requer_lista) {
        this.requer_lista = requer_lista;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getProgramacao() {
        return programacao;
    }

    public void setProgramacao(String programacao) {
        this.programacao = programacao;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

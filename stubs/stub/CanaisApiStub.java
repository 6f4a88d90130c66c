package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the channel web API, whose hosts can't be had here: an HTTP server on this machine
 * that serves the channels of a JSON data file (descricao, link, ativo, requer_lista, grupo).
 * The app keeps its URLs; the JVM's http.proxyHost/http.proxyPort point them here, so it matches
 * by file name, whatever the host and folder:
 * v3ApiCanaisTV.php (every channel), v3ApiCanaisTvGrupo.php?grupo=G (the channels of group G) and
 * UrlCanalDescricao.php?descricao=D ([{"link": ...}] of the channels described D).
 */
public class CanaisApiStub {

    private final JSONArray canais;
    private final HttpServer server;

    public CanaisApiStub(String arquivo) throws IOException, JSONException {
        canais = new JSONArray(new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::responder);
        server.start();
    }

    /** Points the JVM's HTTP proxy, and so the app's URLs, at this server. */
    public void usarComoProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void parar() {
        server.stop(0);
    }

    private void responder(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String arquivo = caminho.substring(caminho.lastIndexOf('/') + 1);
        Map<String, String> parametros = new HashMap<>();
        String query = troca.getRequestURI().getRawQuery();
        for (String par : query == null ? new String[0] : query.split("&")) {
            String[] chaveValor = par.split("=", 2);
            parametros.put(chaveValor[0], URLDecoder.decode(chaveValor.length > 1 ? chaveValor[1] : "", "UTF-8"));
        }

        if (!arquivo.matches("v3ApiCanaisTV\\.php|v3ApiCanaisTvGrupo\\.php|UrlCanalDescricao\\.php")) {
            troca.sendResponseHeaders(404, -1);
            troca.close();
            return;
        }
        JSONArray resposta = new JSONArray();
        try {
            for (int i = 0; i < canais.length(); i++) {
                JSONObject canal = canais.getJSONObject(i);
                if (arquivo.equals("UrlCanalDescricao.php")) {
                    if (canal.getString("descricao").equals(parametros.get("descricao"))) {
                        resposta.put(new JSONObject().put("link", canal.getString("link")));
                    }
                } else if (arquivo.equals("v3ApiCanaisTV.php") || canal.getString("grupo").equals(parametros.get("grupo"))) {
                    resposta.put(new JSONObject()
                            .put("descricao", canal.getString("descricao"))
                            .put("link", canal.getString("link"))
                            .put("requer_lista", canal.getString("requer_lista"))
                            .put("ativo", canal.getString("ativo")));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }

        byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}

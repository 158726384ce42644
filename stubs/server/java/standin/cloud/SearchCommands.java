package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the cloud server, for runs and tests: the global search over the user's devices
 * (doc type DEVICE) and over its own organization and those under it (ORG); other doc types find
 * nothing. 146 counts the documents whose name holds the query, grouped by name
 * ({"searchResult": {"Name": {name: count}}}); 147 lists the documents that its name filter
 * picks, exactly (exactFilters) or by part (filters), as {"count", "docs"}.
 */
final class SearchCommands {

    private SearchCommands() {
    }

    static void register(CloudServer server) {
        server.command(146, SearchCommands::searchAll);
        server.command(147, SearchCommands::documents);
    }

    private static void searchAll(Request request) {
        JsonObject body = request.json();
        String query = lower(UserCommands.text(body, "search"));
        JsonObject names = new JsonObject();
        for (JsonObject doc : findable(request, UserCommands.text(body, "docType"))) {
            String name = doc.get("name").getAsString();
            if (lower(name).contains(query)) {
                names.addProperty(name, names.has(name) ? names.get(name).getAsInt() + 1 : 1);
            }
        }
        JsonObject groups = new JsonObject();
        if (names.size() > 0) {
            groups.add("Name", names);
        }
        JsonObject result = new JsonObject();
        result.add("searchResult", groups);
        request.reply(result);
    }

    private static void documents(Request request) {
        JsonObject body = request.json();
        boolean exact = body.has("exactFilters");
        JsonObject filters = exact ? body.getAsJsonObject("exactFilters")
                : body.has("filters") ? body.getAsJsonObject("filters") : new JsonObject();
        String name = filters.has("Name") ? filters.get("Name").getAsString() : UserCommands.text(body, "search");
        JsonArray docs = new JsonArray();
        for (JsonObject doc : findable(request, UserCommands.text(body, "docType"))) {
            String docName = doc.get("name").getAsString();
            if (exact ? docName.equals(name) : lower(docName).contains(lower(name))) {
                docs.add(doc);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", docs.size());
        result.add("docs", docs);
        request.reply(result);
    }

    /**
     * The documents of the doc type that the user can find, as the app reads them: its devices
     * (with their "orgId"), or its own organization and those under it ({id, name, type}).
     */
    private static List<JsonObject> findable(Request request, String docType) {
        List<JsonObject> docs = new ArrayList<>();
        if ("DEVICE".equals(docType)) {
            for (JsonObject device : request.store().devices(request.user())) {
                JsonObject doc = device.deepCopy();
                doc.addProperty("orgId", device.get("ownerOrgId").getAsInt());
                docs.add(doc);
            }
        } else if ("ORG".equals(docType)) {
            for (JsonObject org : request.store().organizations()) {
                if (request.store().inTree(request.user().homeOrgId(), org.get("id").getAsInt())) {
                    JsonObject doc = new JsonObject();
                    for (String field : new String[] {"id", "name", "type"}) {
                        doc.add(field, org.get(field));
                    }
                    docs.add(doc);
                }
            }
        }
        return docs;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }
}

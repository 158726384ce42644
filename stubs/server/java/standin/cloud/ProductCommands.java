package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud server, for runs and tests: products and their data streams. A product is
 * created with a tile template of its own (112); its data streams are kept in that template under
 * a key of their own (Store.PRODUCT_STREAMS): listed (227), created (230), edited (229) and
 * deleted (228). A blueprint's data streams are those of its template (225).
 */
final class ProductCommands {

    private ProductCommands() {
    }

    static void register(CloudServer server) {
        server.command(112, ProductCommands::createProduct);
        server.command(227, ProductCommands::productDataStreams);
        server.command(225, ProductCommands::blueprintDataStreams);
        server.command(230, request -> request.reply(putDataStream(request, false)));
        server.command(229, request -> request.reply(putDataStream(request, true)));
        server.command(228, ProductCommands::deleteDataStream);
    }

    /** Body: {"orgId","product"}; answers with the product and its new id. */
    private static void createProduct(Request request) {
        JsonObject body = request.json();
        JsonElement product = body.get("product");
        if (product == null || !product.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        JsonObject copy = product.getAsJsonObject().deepCopy();
        copy.remove("id");
        request.reply(request.store().addProduct(request.user(), copy));
    }

    /** The data streams of the product's template. */
    private static JsonArray dataStreams(Request request, int productId) {
        JsonObject template = request.store().templateOfProduct(productId);
        if (template == null) {
            throw CommandError.notFound("Product " + productId);
        }
        JsonElement streams = template.get(Store.PRODUCT_STREAMS);
        if (streams == null || !streams.isJsonArray()) {
            JsonArray list = new JsonArray();
            template.add(Store.PRODUCT_STREAMS, list);
            return list;
        }
        return streams.getAsJsonArray();
    }

    /** Body: the product id. */
    private static void productDataStreams(Request request) {
        request.reply(dataStreams(request, request.intOf(request.body)));
    }

    /** Body: {"templateId"}. */
    private static void blueprintDataStreams(Request request) {
        JsonObject body = request.json();
        JsonObject template = request.store().blueprintTemplate(request.intField(body, "templateId"));
        if (template == null) {
            throw CommandError.notFound("Blueprint " + body.get("templateId"));
        }
        JsonElement streams = template.get("dataStreams");
        request.reply(streams != null && streams.isJsonArray() ? streams : new JsonArray());
    }

    /**
     * Body: {"productId","dataStream"}. A new stream gets an id; a stream's pin must be free and
     * its label and alias unused by the product's other streams. Answers with the stream.
     */
    private static JsonObject putDataStream(Request request, boolean edit) {
        JsonObject body = request.json();
        JsonArray streams = dataStreams(request, request.intField(body, "productId"));
        JsonElement element = body.get("dataStream");
        if (element == null || !element.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        JsonObject stream = element.getAsJsonObject().deepCopy();
        int id = stream.has("id") ? stream.get("id").getAsInt() : 0;
        JsonObject existing = TemplateCommands.find(streams, id);
        if (edit && existing == null) {
            throw CommandError.notFound("Data stream " + id);
        }
        for (JsonElement other : streams) {
            JsonObject o = other.getAsJsonObject();
            if (o == existing) {
                continue;
            }
            if (same(o, stream, "label") || same(o, stream, "alias")
                    || same(o, stream, "pinType") && same(o, stream, "pinIndex")) {
                throw new CommandError(CommandError.NOT_ALLOWED, "The data stream's pin, name or alias is taken.");
            }
        }
        if (edit) {
            streams.set(indexOf(streams, existing), stream);
        } else {
            int next = 1;
            for (JsonElement other : streams) {
                next = Math.max(next, other.getAsJsonObject().get("id").getAsInt() + 1);
            }
            stream.addProperty("id", next);
            streams.add(stream);
        }
        return stream;
    }

    private static boolean same(JsonObject a, JsonObject b, String name) {
        return a.has(name) && b.has(name) && !a.get(name).isJsonNull() && a.get(name).equals(b.get(name));
    }

    private static int indexOf(JsonArray list, JsonObject item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Body: {"productId","dataStreamId"}. */
    private static void deleteDataStream(Request request) {
        JsonObject body = request.json();
        JsonArray streams = dataStreams(request, request.intField(body, "productId"));
        JsonObject existing = TemplateCommands.find(streams, request.intField(body, "dataStreamId"));
        if (existing == null) {
            throw CommandError.notFound("Data stream " + body.get("dataStreamId"));
        }
        streams.remove(existing);
        request.ok();
    }
}

/*
 * Reads and writes a LookupInfoArray as a JSON object that maps integer device ids, written as
 * strings, to LookupInfoDTO objects. Each entry is converted through an inner Gson built once in
 * the constructor with createInnerLookupInfoGson(true). JSON null maps to a null array in both
 * directions.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.core.automation.LookupInfoArray;
import cc.zenbefen.model.core.automation.LookupInfoDTO;
import cc.zenbefen.model.utils.gson.GsonFactory;

import app.util2.NumberParser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LookupInfoArrayTypeAdapter extends TypeAdapter<LookupInfoArray> {

  private final Gson gson;

  public LookupInfoArrayTypeAdapter() {
    this.gson = GsonFactory.createInnerLookupInfoGson(true);
  }

  @Override
  public LookupInfoArray read(JsonReader jsonReader) throws IOException {
    // Consumes a JSON null so the reader is left positioned after it.
    if (jsonReader.peek() == JsonToken.NULL) {
      jsonReader.nextNull();
      return null;
    }

    LookupInfoArray lookupInfoArray = new LookupInfoArray();

    jsonReader.beginObject();

    while (jsonReader.hasNext()) {
      String deviceId = jsonReader.nextName();
      LookupInfoDTO info = gson.fromJson(jsonReader, LookupInfoDTO.class);
      // The key string is turned back into an int through NumberParser, matching write, which
      // stores each key as its decimal string; key 7 travels as "7".
      lookupInfoArray.put(NumberParser.parseInt(deviceId, -1), info);
    }

    jsonReader.endObject();

    return lookupInfoArray;
  }

  @Override
  public void write(JsonWriter jsonWriter, LookupInfoArray lookupInfoArray) throws IOException {
    if (lookupInfoArray == null) {
      jsonWriter.nullValue();
      return;
    }
    jsonWriter.beginObject();

    for (int index = 0, size = lookupInfoArray.size(); index < size; index++) {
      LookupInfoDTO info = lookupInfoArray.valueAt(index);
      JsonElement jsonElement = GsonFactory.toZenbefenJsonTree(gson, info);
      // The tree from toZenbefenJsonTree is written as raw JSON text.
      jsonWriter.name(String.valueOf(lookupInfoArray.keyAt(index))).jsonValue(jsonElement.toString());
    }
    jsonWriter.endObject();
  }

}

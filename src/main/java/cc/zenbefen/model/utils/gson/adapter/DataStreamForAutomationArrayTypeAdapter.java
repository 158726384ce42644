/*
 * Reads and writes a DataStreamForAutomationArray as a JSON object. Its keys are integer device
 * ids written as strings, and its values are DataStreamForAutomationDTO objects. Each entry is
 * converted through an inner Gson built once in the constructor, and JSON null maps to a null
 * array in both directions.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.core.automation.DataStreamForAutomationArray;
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO;
import cc.zenbefen.model.utils.gson.GsonFactory;

import app.util2.NumberParser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DataStreamForAutomationArrayTypeAdapter extends TypeAdapter<DataStreamForAutomationArray> {

  private final Gson gson;

  public DataStreamForAutomationArrayTypeAdapter() {
    this.gson = GsonFactory.createInnerLookupInfoGson(false);
  }

  @Override
  public DataStreamForAutomationArray read(JsonReader jsonReader) throws IOException {
    // A JSON null is consumed here so the reader is left positioned after it for the caller.
    if (jsonReader.peek() == JsonToken.NULL) {
      jsonReader.nextNull();
      return null;
    }

    DataStreamForAutomationArray dataStreamForAutomationArray = new DataStreamForAutomationArray();

    jsonReader.beginObject();

    while (jsonReader.hasNext()) {
      String deviceId = jsonReader.nextName();
      DataStreamForAutomationDTO info = gson.fromJson(jsonReader, DataStreamForAutomationDTO.class);
      // The key is turned back into an int through NumberParser, so the key "12" produced by write
      // returns as 12.
      dataStreamForAutomationArray.put(NumberParser.parseInt(deviceId, -1), info);
    }

    jsonReader.endObject();

    return dataStreamForAutomationArray;
  }

  @Override
  public void write(JsonWriter jsonWriter, DataStreamForAutomationArray dataStreamForAutomationArray) throws IOException {
    if (dataStreamForAutomationArray == null) {
      jsonWriter.nullValue();
      return;
    }
    jsonWriter.beginObject();

    // Walks the entries by index and writes each key as its decimal string, which read parses
    // back.
    for (int index = 0, size = dataStreamForAutomationArray.size(); index < size; index++) {
      DataStreamForAutomationDTO info = dataStreamForAutomationArray.valueAt(index);
      JsonElement jsonElement = GsonFactory.toZenbefenJsonTree(gson, info);
      // The tree from toZenbefenJsonTree is written as raw JSON text.
      jsonWriter.name(String.valueOf(dataStreamForAutomationArray.keyAt(index))).jsonValue(jsonElement.toString());
    }
    jsonWriter.endObject();
  }


}

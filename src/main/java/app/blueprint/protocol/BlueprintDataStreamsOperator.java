/*
 * Turns server replies about a blueprint's data streams into BlueprintDataStreamsResponse objects,
 * each tagged with the template id read from the request action. parseError covers error replies
 * and parseResponse covers replies without a body. getBodyType, onParsed and onParseError override
 * JsonTypeOperator hooks for replies whose body holds a JSON array of streams. Every path derives
 * the template id the same way, falling back to 0 when the action is not a
 * GetBlueprintDataStreamsAction.
 */
package app.blueprint.protocol;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.GetBlueprintDataStreamsAction;
import cc.zenbefen.client.protocol.response.BlueprintDataStreamsResponse;
import cc.zenbefen.model.core.datastream.DataStream;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BlueprintDataStreamsOperator extends JsonTypeOperator implements ErrorResponseParser {
   @Override
   public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short command, ServerAction action) {
      // Stays 0 when action is another type or null, because instanceof is false for null.
      long templateId = 0L;
      if (action instanceof GetBlueprintDataStreamsAction) {
         templateId = ((GetBlueprintDataStreamsAction)action).getTemplateId();
      }

      short code;
      if (error == null) {
         // A missing error object yields code -1 here and a null message below.
         code = -1;
      } else {
         code = error.getCode();
      }

      String message;
      if (error == null) {
         message = null;
      } else {
         message = error.getMessage();
      }

      // The response carries the request's template id so the receiver can tell which blueprint
      // the error belongs to.
      return new BlueprintDataStreamsResponse(messageId, code, message, templateId);
   }

   @Override
   public ServerResponse parseResponse(Response response, short command, ServerAction action) {
      long templateId = 0L;
      if (action instanceof GetBlueprintDataStreamsAction) {
         templateId = ((GetBlueprintDataStreamsAction)action).getTemplateId();
      }

      // Keeps the server's own response code, since there is no body to decode.
      return new BlueprintDataStreamsResponse(response.getMessageId(), response.getResponseCode(), templateId);
   }

   @Override
   protected Type getBodyType() {
      // The anonymous TypeToken subclass keeps the array element type, so Gson decodes a JSON
      // array into DataStream objects.
      return (new TypeToken<DataStream[]>() {
      }).getType();
   }

   @Override
   protected ServerResponse onParseError(ResponseWithBody body, RuntimeException exception, ServerAction action) {
      long templateId = 0L;
      if (action instanceof GetBlueprintDataStreamsAction) {
         templateId = ((GetBlueprintDataStreamsAction)action).getTemplateId();
      }

      // Code -2 marks a body that arrived but could not be decoded, apart from the -1 used when no
      // error object exists; the exception itself is not kept.
      return new BlueprintDataStreamsResponse(body.getMessageId(), (short)-2, templateId);
   }

   @Override
   protected ServerResponse onParsed(ResponseWithBody body, Object parsed, ServerAction action) {
      // The cast relies on the parsed value having the DataStream[] type that getBodyType names.
      return this.buildStreamsResponse(body, (DataStream[])parsed, action);
   }

   /**
    * Protected so a subclass can change how the stream array becomes a response; the template id
    * is resolved as on the other paths.
    */
   protected ServerResponse buildStreamsResponse(ResponseWithBody body, DataStream[] streams, ServerAction action) {
      long templateId = 0L;
      if (action instanceof GetBlueprintDataStreamsAction) {
         templateId = ((GetBlueprintDataStreamsAction)action).getTemplateId();
      }

      return new BlueprintDataStreamsResponse(body.getMessageId(), streams, templateId);
   }
}

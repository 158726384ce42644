/*
 * Parses server replies about blueprints into a BlueprintResponse or a BlueprintListResponse,
 * choosing by the request action. A GetBlueprintAction yields one Blueprint, and any other action,
 * null included, yields an array of BlueprintListEntry. parse reads the body as a JSON string and
 * decodes it with the given Gson into a type that is built once and cached in blueprintType or
 * listType. Three kinds of decoding failure are logged with the raw JSON and turned into a -2
 * response. parseError and parseResponse build the error and bodiless variants, and protected
 * hooks let subclasses replace the types, the Gson setup and the response builders.
 */
package app.blueprint.protocol;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.blueprints.GetBlueprintAction;
import cc.zenbefen.client.protocol.response.blueprints.BlueprintListResponse;
import cc.zenbefen.client.protocol.response.blueprints.BlueprintResponse;
import cc.zenbefen.model.core.blueprint.Blueprint;
import cc.zenbefen.model.core.blueprint.BlueprintListEntry;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import logging.LogUtils;

public class BlueprintJsonOperator implements BodyResponseParser, ErrorResponseParser {
   /**
    * Filled by createBlueprintType on the first single-blueprint parse and reused for later ones.
    */
   private Type blueprintType;
   /**
    * Filled by createListType on the first list parse, cached in the same way.
    */
   private Type listType;

   @Override
   public ServerResponse parse(ResponseWithBody body, Gson gson, ServerAction action) {
      String json = body.getBodyAsString();
      RuntimeException error;
      if (action instanceof GetBlueprintAction) {
         try {
            if (this.blueprintType == null) {
               this.blueprintType = this.createBlueprintType();
            }

            // configureGson runs on every parse so a subclass can add adapters; a body holding the
            // JSON literal null decodes to a null Blueprint instead of throwing.
            ServerResponse response = this.blueprintResponse(body, (Blueprint)this.configureGson(gson).fromJson(json, this.blueprintType));
            return response;
         } catch (ClassCastException e) {
            error = e;
         } catch (IllegalStateException e) {
            error = e;
         } catch (JsonSyntaxException e) {
            error = e;
         }

         // The tag holds the runtime class name so subclasses can be told apart in logs, and the
         // raw JSON is logged alongside the exception.
         LogUtils.logException("JsonBodyOperator - " + this.getClass().getSimpleName(), json, error);
         return this.errorBlueprintResponse(body);
      } else {
         try {
            if (this.listType == null) {
               this.listType = this.createListType();
            }

            ServerResponse response = this.listResponse(body, (BlueprintListEntry[])this.configureGson(gson).fromJson(json, this.listType));
            return response;
         } catch (ClassCastException e) {
            error = e;
         } catch (IllegalStateException e) {
            error = e;
         } catch (JsonSyntaxException e) {
            error = e;
         }

         LogUtils.logException("JsonBodyOperator - " + this.getClass().getSimpleName(), json, error);
         return this.errorListResponse(body);
      }
   }

   @Override
   public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short command, ServerAction action) {
      // Uses the same dispatch as parse, so a null action gets the list variant.
      return action instanceof GetBlueprintAction ? this.blueprintErrorResponse(error, messageId) : this.listErrorResponse(error, messageId);
   }

   @Override
   public ServerResponse parseResponse(Response response, short command, ServerAction action) {
      return action instanceof GetBlueprintAction ? this.blueprintResponseOf(response) : this.listResponseOf(response);
   }

   /**
    * Overridable so a subclass can decode into a different single-blueprint type; parse casts the
    * result to Blueprint, and a mismatch lands in the ClassCastException branch.
    */
   protected Type createBlueprintType() {
      return (new TypeToken<Blueprint>() {
      }).getType();
   }

   /**
    * Identity by default; subclasses can return a customised Gson instead.
    */
   protected Gson configureGson(Gson gson) {
      return gson;
   }

   protected Type createListType() {
      return (new TypeToken<BlueprintListEntry[]>() {
      }).getType();
   }

   protected ServerResponse errorBlueprintResponse(ResponseWithBody body) {
      // Code -2 signals a body that was received but could not be decoded.
      return new BlueprintResponse(body.getMessageId(), (short)-2);
   }

   protected ServerResponse blueprintResponse(ResponseWithBody body, Blueprint blueprint) {
      // The status is fixed at 200 here and not read from the reply.
      return new BlueprintResponse(body.getMessageId(), (short)200, blueprint);
   }

   protected ServerResponse errorListResponse(ResponseWithBody body) {
      return new BlueprintListResponse(body.getMessageId(), (short)-2);
   }

   protected ServerResponse listResponse(ResponseWithBody body, BlueprintListEntry[] entries) {
      return new BlueprintListResponse(body.getMessageId(), (short)200, entries);
   }

   public ServerResponse blueprintErrorResponse(cc.zenbefen.client.protocol.Error error, int messageId) {
      short code;
      // With no error object the code becomes -1 and the message null.
      if (error == null) {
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

      return new BlueprintResponse(messageId, code, message);
   }

   public ServerResponse blueprintResponseOf(Response response) {
      // Carries the server's own code, for replies that have no body to decode.
      return new BlueprintResponse(response.getMessageId(), response.getResponseCode());
   }

   public ServerResponse listErrorResponse(cc.zenbefen.client.protocol.Error error, int messageId) {
      short code;
      // Same null handling as blueprintErrorResponse: code -1 and a null message when error is
      // absent.
      if (error == null) {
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

      return new BlueprintListResponse(messageId, code, message);
   }

   public ServerResponse listResponseOf(Response response) {
      return new BlueprintListResponse(response.getMessageId(), response.getResponseCode());
   }
}

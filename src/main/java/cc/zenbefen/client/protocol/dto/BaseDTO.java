/*
 * Declares an abstract base class with no fields or methods.
 */
package cc.zenbefen.client.protocol.dto;

public abstract class BaseDTO {

}

/*
 * Transform contract whose Continuation parameter makes it callable as a Kotlin suspend function.
 */
package image.transform;

public interface Transformer2 {
    Object transform(kotlin.coroutines.Continuation $completion);
}

/*
 * Adds to ListCallback requests that load a container's list or one item, each answering through
 * the supplied ListResultCallback.
 */
package app.listing;

import java.util.List;

import descriptor.ContainerDescriptor;
import descriptor.ItemDescriptor;

public interface ContainerListLoader extends ListCallback {

    void loadContainer(ContainerDescriptor containerDescriptor, List list, ListResultCallback listResultCallback);

    void loadItem(ContainerDescriptor containerDescriptor, ItemDescriptor itemDescriptor, ListResultCallback listResultCallback);
}

/*
 * Defines sort orders for tiles and tile templates, and applies the ones it can compute: device
 * creation time and device name for tiles, template or product name for templates. Each applied
 * sort works on a new list. Any other sort type returns the input list unchanged.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public enum SortType {
    CUSTOM,
    DEVICE_NAME_ASC,
    DEVICE_NAME_DESC,
    DEVICE_CREATED_ASC,
    DEVICE_CREATED_DESC,
    TEMPLATE_NAME_ASC,
    TEMPLATE_NAME_DESC,
    STATUS_CRITICAL,
    STATUS_OK;

    /**
     * Only the DEVICE_CREATED and DEVICE_NAME types sort, and they sort a new copy so the caller's
     * list keeps its order. Any other type, including CUSTOM and both STATUS types, returns the
     * same list object.
     */
    public static ArrayList<Tile> getSortedTiles(ArrayList<Tile> tiles, SortType sortType) {
        if (sortType == DEVICE_CREATED_ASC || sortType == DEVICE_CREATED_DESC) {
            tiles = new ArrayList<>(tiles);

            Collections.sort(tiles, new DeviceCreatedAtComparator(sortType == DEVICE_CREATED_DESC));
        } else if (sortType == DEVICE_NAME_ASC || sortType == DEVICE_NAME_DESC) {
            tiles = new ArrayList<>(tiles);

            Collections.sort(tiles, new DeviceNameComparator(sortType == DEVICE_NAME_DESC));
        }

        return tiles;
    }

    /**
     * Only the two TEMPLATE_NAME types sort, into a new list, and any other type returns
     * tileTemplates itself. Each comparison looks up both products in UserProfile.INSTANCE.
     */
    public static ArrayList<TileTemplate> getSortedTileTemplates(ArrayList<TileTemplate> tileTemplates, SortType sortType) {
        if (sortType == TEMPLATE_NAME_ASC || sortType == TEMPLATE_NAME_DESC) {
            ArrayList<TileTemplate> newTileTemplates = new ArrayList<>(tileTemplates);

            // templates whose products are known are compared by product name, others by template name
            Collections.sort(newTileTemplates, (o1, o2) -> {
                UserProfile userProfile = UserProfile.INSTANCE;
                Product product1 = userProfile.getProduct(o1.getProductId());
                Product product2 = userProfile.getProduct(o2.getProductId());

                // If either product is missing, template names decide. A null name sorts first
                // when ascending and last when descending, and two null names compare equal.
                if (product1 == null || product2 == null) {
                    if (sortType == TEMPLATE_NAME_ASC) {
                        if (o1.getName() == null) {
                            return (o2.getName() == null) ? 0 : -1;
                        } else if (o2.getName() == null) {
                            return 1;
                        }
                        return o1.getName().compareTo(o2.getName());
                    } else {
                        if (o1.getName() == null) {
                            return (o2.getName() == null) ? 0 : 1;
                        } else if (o2.getName() == null) {
                            return -1;
                        }
                        return -o1.getName().compareTo(o2.getName());
                    }
                }

                // With both products found, product names decide, and a null product name sorts
                // first when ascending and last when descending.
                if (sortType == TEMPLATE_NAME_ASC) {
                    if (product1.getName() == null) {
                        return -1;
                    } else if (product2.getName() == null) {
                        return 1;
                    }
                    return product1.getName().compareTo(product2.getName());
                } else {
                    if (product1.getName() == null) {
                        return 1;
                    } else if (product2.getName() == null) {
                        return -1;
                    }
                    return -product1.getName().compareTo(product2.getName());
                }
            });

            return newTileTemplates;
        }

        return tileTemplates;
    }

    /**
     * Orders tiles by getCreatedAt, and reverse flips the sign; for example, times 5 and 9 compare
     * as -1 ascending and 1 descending.
     */
    private final static class DeviceCreatedAtComparator implements Comparator<Tile> {

        private final boolean reverse;

        DeviceCreatedAtComparator(boolean reverse) {
            this.reverse = reverse;
        }

        @Override
        public int compare(Tile o1, Tile o2) {
            return Long.compare(o1.getCreatedAt(), o2.getCreatedAt()) * ((reverse) ? -1 : 1);
        }
    }

    /**
     * Null device names sort first when ascending and last when reversed. Non-null names use
     * String.compareTo, with the sign flipped for reverse.
     */
    private final static class DeviceNameComparator implements Comparator<Tile> {

        private final boolean reverse;

        DeviceNameComparator(boolean reverse) {
            this.reverse = reverse;
        }

        @Override
        public int compare(Tile o1, Tile o2) {
            if (o1.getDeviceName() == null) {
                return (o2.getDeviceName() == null) ? 0 : (reverse) ? 1 : -1;
            }
            if (o2.getDeviceName() == null) {
                return (reverse) ? -1 : 1;
            }
            return o1.getDeviceName().compareTo(o2.getDeviceName()) * ((reverse) ? -1 : 1);
        }
    }
}

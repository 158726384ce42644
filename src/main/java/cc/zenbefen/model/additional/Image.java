/*
 * Holds an image's name, URI and ligatures string, read through getters. Equality and hashing
 * depend on the URI alone, so two images with different names but the same URI count as the same
 * key in sets and maps.
 */
package cc.zenbefen.model.additional;

public final class Image {

    private String ligatures;
    private String name;
    private String uri;

    public Image() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Image.class != o.getClass()) return false;
        Image image = (Image) o;
        return uri.equals(image.uri);
    }

    public String getLigatures() {
        return ligatures;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        // The URI is printed under the label symbol.
        return "Icon{" +
                "name='" + name + '\'' +
                ", symbol='" + uri + '\'' +
                ", ligatures='" + ligatures + '\'' +
                '}';
    }
}

/*
 * Tree model of MP4 atoms: every atom carries a four-byte integer type, containers keep child
 * containers and leaves in insertion order, and leaves hold their payload as a ParsableByteArray.
 * Lookups scan those lists and return the first child of the requested type, or null. Static
 * helpers render a type as text and split a packed header word into its top byte and 24-bit
 * remainder.
 */
package media.mp4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.media3.common.util.ParsableByteArray;

abstract class Atom {
    public final int type;

    public Atom(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return typeToString(this.type);
    }

    static final class ContainerAtom extends Atom {
        public final List<Atom.ContainerAtom> containers;
        public final List<Atom.LeafAtom> leaves;
        /**
         * Stored as given; the lookups and toString here do not use it.
         */
        public final long timestamp;

        public ContainerAtom(int type, long timestamp) {
            super(type);
            this.timestamp = timestamp;
            this.leaves = new ArrayList<>();
            this.containers = new ArrayList<>();
        }

        public final void addContainer(Atom.ContainerAtom atom) {
            this.containers.add(atom);
        }

        public final void addLeaf(Atom.LeafAtom leaf) {
            this.leaves.add(leaf);
        }

        public final Atom.ContainerAtom getContainer(int type) {
            int size = this.containers.size();
            // Linear scan: with duplicate types only the first added match is returned, and null
            // when none match.
            for (int i = 0; i < size; i++) {
                Atom.ContainerAtom container = this.containers.get(i);
                if (container.type == type) {
                    return container;
                }
            }
            return null;
        }

        public final Atom.LeafAtom getLeaf(int type) {
            int size = this.leaves.size();
            for (int i = 0; i < size; i++) {
                Atom.LeafAtom leafAtom = this.leaves.get(i);
                if (leafAtom.type == type) {
                    return leafAtom;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Nested containers print through their own toString, so the whole subtree is
            // rendered; leaves print only their type.
            return typeToString(this.type) + " leaves: " + Arrays.toString(this.leaves.toArray()) + " containers: " + Arrays.toString(this.containers.toArray());
        }
    }

    static final class LeafAtom extends Atom {
        public final ParsableByteArray data;

        public LeafAtom(int type, ParsableByteArray data) {
            super(type);
            this.data = data;
        }
    }

    // Renders the four bytes of the type as characters, most significant first.
    public static String typeToString(int type) {
        // Each byte becomes a char from its low eight bits, so 0x41424344 renders as ABCD.
        return "" + ((char) ((type >> 24) & 255)) + ((char) ((type >> 16) & 255)) + ((char) ((type >> 8) & 255)) + ((char) (type & 255));
    }

    // Lower 24 bits of the value.
    public static int getSize(int atomType) {
        return 16777215 & atomType;
    }

    // Top byte of the value.
    public static int getVersion(int atomType) {
        // For 0x01000005 this returns 1 and getSize returns 5; the mask after the shift keeps the
        // result within 0 to 255 even for negative inputs.
        return (atomType >> 24) & 255;
    }
}

/*
 * Holds the settings for a group with one switch and three labels: a switch data stream, a switch
 * colour and three GroupLabel entries, each with its own data stream and name. createGroup builds
 * a Group with three view streams and one control stream, filled from the labels and the switch
 * stream. Both copy paths rebuild the label array from fresh GroupLabel objects, copying up to
 * three source labels. The parcel form writes the label array with its length, so the number of
 * labels read back follows what was written.
 */
package com.zenbefen.android.model.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import java.util.Arrays;
import java.util.Objects;

public class SwitchWith3LabelsGroupTemplate extends GroupTemplate {

    public static final Parcelable.Creator<SwitchWith3LabelsGroupTemplate> CREATOR = new Parcelable.Creator<SwitchWith3LabelsGroupTemplate>() {
        @Override
        public SwitchWith3LabelsGroupTemplate createFromParcel(Parcel source) {
            return new SwitchWith3LabelsGroupTemplate(source);
        }

        @Override
        public SwitchWith3LabelsGroupTemplate[] newArray(int size) {
            return new SwitchWith3LabelsGroupTemplate[size];
        }
    };

    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";

    /**
     * These indexes match the positions in groupLabels and in the group's view streams that
     * createGroup fills.
     */
    public static final int PIN_ELEMENT1 = 0;
    public static final int PIN_ELEMENT2 = 1;
    public static final int PIN_ELEMENT3 = 2;

    /**
     * The switch stream goes to control index 0 in createGroup.
     */
    public static final int PIN_SWITCH = 0;

    private DataStream switchDataStream = new DataStream();
    private Color switchColor = new Color();

    /**
     * The constructors that take no source fill all three slots with new labels.
     */
    private GroupLabel[] groupLabels = new GroupLabel[3];

    public SwitchWith3LabelsGroupTemplate() {
        super(GroupMode.SWITCH_3LABELS);
        groupLabels[0] = new GroupLabel();
        groupLabels[1] = new GroupLabel();
        groupLabels[2] = new GroupLabel();
    }

    public SwitchWith3LabelsGroupTemplate(int id) {
        super(id, GroupMode.SWITCH_3LABELS);
        groupLabels[0] = new GroupLabel();
        groupLabels[1] = new GroupLabel();
        groupLabels[2] = new GroupLabel();
    }

    public SwitchWith3LabelsGroupTemplate(GroupTemplate source) {
        super(source);
        // Starting with three empty labels means a source of another template type still leaves
        // three usable entries.
        groupLabels = new GroupLabel[] {new GroupLabel(), new GroupLabel(), new GroupLabel()};

        if (source instanceof SwitchWith3LabelsGroupTemplate) {
            SwitchWith3LabelsGroupTemplate sourceTemplate = (SwitchWith3LabelsGroupTemplate) source;
            this.switchDataStream.set(sourceTemplate.switchDataStream);
            this.switchColor.set(sourceTemplate.switchColor);

            groupLabels = new GroupLabel[3];
            // The loop stops early when the source holds fewer labels. For example, a source with
            // 2 labels fills indexes 0 and 1 and leaves index 2 null.
            for (int i = 0; i < 3; i++) {
                if (sourceTemplate.groupLabels.length == i) {
                    break;
                }
                groupLabels[i] = new GroupLabel();
                groupLabels[i].copy(sourceTemplate.groupLabels[i]);
            }
        }
    }

    @Override
    public void copy(GroupTemplate source) {
        super.copy(source);

        // For a source of another type, groupLabels and the switch fields keep their current
        // values; only the base fields change.
        if (source instanceof SwitchWith3LabelsGroupTemplate) {
            SwitchWith3LabelsGroupTemplate sourceTemplate = (SwitchWith3LabelsGroupTemplate) source;
            this.switchDataStream.set(sourceTemplate.switchDataStream);
            this.switchColor.set(sourceTemplate.switchColor);

            groupLabels = new GroupLabel[3];
            for (int i = 0; i < 3; i++) {
                if (sourceTemplate.groupLabels.length == i) {
                    break;
                }
                groupLabels[i] = new GroupLabel();
                groupLabels[i].copy(sourceTemplate.groupLabels[i]);
            }
        }
    }

    @Override
    public Group createGroup(int id) {
        Group group = new Group(3, 1);
        group.setId(id);
        group.setTemplateId(getId());

        DataStream[] control = group.getControlDataStreams();
        control[0].set(switchDataStream);

        DataStream[] view = group.getViewDataStreams();
        // Each of the three view streams takes its label's data stream, and the label's name is
        // set as that stream's label. The loop reads all three slots, so each must hold a label.
        for (int i = 0; i < 3; i++) {
            view[i].set(groupLabels[i].getDataStream());
            view[i].setLabel(groupLabels[i].getName());
        }

        return group;
    }

    public GroupLabel[] getGroupLabels() {
        return groupLabels;
    }

    /**
     * The colour is kept as a Color object and converted to and from an int at this getter and its
     * setter.
     */
    public int getSwitchColor() {
        return switchColor.getInt();
    }

    public DataStream getSwitchDataStream() {
        return this.switchDataStream;
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor.set(switchColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SwitchWith3LabelsGroupTemplate that = (SwitchWith3LabelsGroupTemplate) o;

        // Arrays.equals compares the label arrays element by element with GroupLabel.equals, so
        // lengths and order must match.
        return Objects.equals(switchDataStream, that.switchDataStream)
                && Objects.equals(switchColor, that.switchColor)
                && Arrays.equals(groupLabels, that.groupLabels);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.switchDataStream, flags);
        dest.writeParcelable(this.switchColor, flags);
        // writeTypedArray records the array length before the labels, which createTypedArray reads
        // back.
        dest.writeTypedArray(groupLabels, flags);
    }

    protected SwitchWith3LabelsGroupTemplate(Parcel in) {
        super(in);
        // This three-slot array is replaced when createTypedArray assigns the array read from the
        // parcel.
        groupLabels = new GroupLabel[3];

        this.switchDataStream = in.readParcelable(DataStream.class.getClassLoader());
        this.switchColor = in.readParcelable(Color.class.getClassLoader());
        this.groupLabels = in.createTypedArray(GroupLabel.CREATOR);
    }
}

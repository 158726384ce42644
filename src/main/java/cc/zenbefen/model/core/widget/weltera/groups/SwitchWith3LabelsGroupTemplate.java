/*
 * Defines a GroupMode.SWITCH_3LABELS group template: one switch data stream with a colour, plus
 * three labels, each carrying a name and a data stream. createGroup turns it into a Group whose
 * control stream comes from the switch and whose three view streams come from the labels. The copy
 * constructor and copy() rebuild the label array from a source of the same class, and the Parcel
 * constructor reads back exactly what writeToParcel writes.
 */
package cc.zenbefen.model.core.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupMode;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

import java.util.Objects;

import java.util.Arrays;

public class SwitchWith3LabelsGroupTemplate extends GroupTemplate {


    /**
     * The PIN_ELEMENT indices address groupLabels and the view streams, while PIN_SWITCH addresses
     * the separate control-stream array, so PIN_SWITCH and PIN_ELEMENT1 can share the value 0
     * without a clash.
     */
    public static final int LABELS_COUNT = 3;
    public static final int PIN_ELEMENT1 = 0;
    public static final int PIN_ELEMENT2 = 1;
    public static final int PIN_ELEMENT3 = 2;
    public static final int PIN_SWITCH = 0;

    public static final Parcelable.Creator<SwitchWith3LabelsGroupTemplate> CREATOR =
            new Parcelable.Creator<SwitchWith3LabelsGroupTemplate>() {
                public SwitchWith3LabelsGroupTemplate createFromParcel(Parcel source) {
                    return new SwitchWith3LabelsGroupTemplate(source);
                }

                public SwitchWith3LabelsGroupTemplate[] newArray(int size) {
                    return new SwitchWith3LabelsGroupTemplate[size];
                }
            };

    public static final String SWITCH_OFF = "0";
    public static final String SWITCH_ON = "1";

    private DataStream switchDataStream = new DataStream();
    private Color switchColor = new Color();
    /**
     * Both the id-taking and the no-argument constructors fill all three slots; createGroup relies
     * on three non-null entries.
     */
    private GroupTemplateLabel[] groupLabels = new GroupTemplateLabel[LABELS_COUNT];


    public SwitchWith3LabelsGroupTemplate(long id) {
        super(id, GroupMode.SWITCH_3LABELS);
        groupLabels[PIN_ELEMENT1] = new GroupTemplateLabel();
        groupLabels[PIN_ELEMENT2] = new GroupTemplateLabel();
        groupLabels[PIN_ELEMENT3] = new GroupTemplateLabel();
    }

    public SwitchWith3LabelsGroupTemplate() {
        super(GroupMode.SWITCH_3LABELS);
        groupLabels[PIN_ELEMENT1] = new GroupTemplateLabel();
        groupLabels[PIN_ELEMENT2] = new GroupTemplateLabel();
        groupLabels[PIN_ELEMENT3] = new GroupTemplateLabel();
    }

    /**
     * Starts from three blank labels, so a source of another GroupTemplate type still yields a
     * full set; a source of this class then supplies the stream, the colour and the labels.
     */
    public SwitchWith3LabelsGroupTemplate(GroupTemplate widget) {
        super(widget);
        groupLabels = new GroupTemplateLabel[] {new GroupTemplateLabel(), new GroupTemplateLabel(), new GroupTemplateLabel()};
        if (widget instanceof SwitchWith3LabelsGroupTemplate) {
            SwitchWith3LabelsGroupTemplate source = (SwitchWith3LabelsGroupTemplate) widget;
            switchDataStream.set(source.switchDataStream);
            switchColor.set(source.switchColor);
            groupLabels = new GroupTemplateLabel[LABELS_COUNT];
            // Copies at most three labels and stops at the source's length, so a source with two
            // labels leaves slot 2 null.
            for (int i = 0; i < LABELS_COUNT && source.groupLabels.length != i; i++) {
                groupLabels[i] = new GroupTemplateLabel();
                groupLabels[i].copy(source.groupLabels[i]);
            }
        }
    }

    protected SwitchWith3LabelsGroupTemplate(Parcel in) {
        super(in);
        this.switchDataStream = in.readParcelable(DataStream.class.getClassLoader());
        this.switchColor = in.readParcelable(Color.class.getClassLoader());
        // The label array takes whatever length was written, so createGroup's three-slot
        // assumption holds only if three labels were parceled.
        this.groupLabels = in.createTypedArray(GroupTemplateLabel.CREATOR);
    }

    @Override
    public void copy(GroupTemplate widget) {
        super.copy(widget);
        if (widget instanceof SwitchWith3LabelsGroupTemplate) {
            SwitchWith3LabelsGroupTemplate source = (SwitchWith3LabelsGroupTemplate) widget;
            this.switchDataStream.set(source.switchDataStream);
            this.switchColor.set(source.switchColor);
            this.groupLabels = new GroupTemplateLabel[LABELS_COUNT];
            for (int i = 0; i < LABELS_COUNT && source.groupLabels.length != i; i++) {
                this.groupLabels[i] = new GroupTemplateLabel();
                this.groupLabels[i].copy(source.groupLabels[i]);
            }
        }
    }

    public DataStream getSwitchDataStream() {
        return switchDataStream;
    }

    public GroupTemplateLabel[] getGroupLabels() {
        return groupLabels;
    }

    /**
     * Returns the colour as an int through Color.getInt; switchColor() returns the Color object
     * itself.
     */
    public int getSwitchColor() {
        return switchColor.getInt();
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor.set(switchColor);
    }

    public Color switchColor() {
        return switchColor;
    }

    @Override
    public Group createGroup(int id) {
        Group group = new Group(3, 1);
        group.setId(id);
        group.setTemplateId(getId());
        DataStream[] controlDataStreamList = group.getControlDataStreams();
        controlDataStreamList[PIN_SWITCH].set(switchDataStream);

        DataStream[] viewDataStreamList = group.getViewDataStreams();
        for (int i = 0; i < LABELS_COUNT; i++) {
            viewDataStreamList[i].set(groupLabels[i].getDataStream());
            viewDataStreamList[i].setLabel(groupLabels[i].getName());
        }
        return group;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SwitchWith3LabelsGroupTemplate that = (SwitchWith3LabelsGroupTemplate) o;
        return Objects.equals(switchDataStream, that.switchDataStream) &&
                Objects.equals(switchColor, that.switchColor) &&
                Arrays.equals(groupLabels, that.groupLabels);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.switchDataStream, flags);
        dest.writeParcelable(this.switchColor, flags);
        dest.writeTypedArray(this.groupLabels, flags);
    }
}

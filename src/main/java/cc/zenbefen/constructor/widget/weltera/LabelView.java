/*
 * A row editor for one label. It has a numbered title, a name field, three color buttons, an icon
 * and a data stream block. The bind methods fill the views from a Label or a GroupLabel and store
 * the row index. Each user action then calls the matching LabelListener method with that index,
 * and this view never changes the model itself. Subclasses pick another layout through
 * getInflateLayout and extend initViews, and the constructors call initViews after the textWatcher
 * field has been set.
 */
package cc.zenbefen.constructor.widget.weltera;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.constructor.widget.datastream.DataStreamBlock;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;

import res.Dimens;
import res.Ids;
import res.Layouts;
import res.Strings;

public class LabelView extends ConstraintLayout {

    /**
     * Every callback gets the index stored by the last bind call, not a position looked up at
     * click time.
     */
    public interface LabelListener {
        void onInfoClicked(int position);
        void onDataStreamClicked(int position);
        void onNameChanged(int position, String newName);
        void onNameColorChanged(int position, int newColor);

        void onValueColorChanged(int position, int newColor);

        void onIconClicked(int position);

        void onIconColorChanged(int position, int newColor);
    }

    private LabelTextView titleView;
    private DataStreamBlock dataStreamBlock;
    private ThemedEditText nameEdit;
    private ColorButton nameColorButton;
    private ColorButton valueColorButton;
    private IconView iconView;
    private ColorButton iconColorButton;
    /**
     * Stays 0 until a bind method runs.
     */
    private int index;
    /**
     * May be null, and every handler checks for that before calling it.
     */
    private LabelListener listener;

    public LabelView(Context context) {
        super(context);
        initViews(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    protected DataStreamBlock getDataStreamBlock() {
        return dataStreamBlock;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Called from initViews inside the constructor, so an override must not depend on fields of
     * the subclass.
     */
    int getInflateLayout() {
        return Layouts.labelView;
    }

    public void bindLabel(int index, Label label, DataStream dataStream) {
        this.index = index;

        Resources resources = getResources();
        // The title counts from one, so index 0 is formatted as 1 and index 4 as 5.
        titleView.setText(resources.getString(Strings.labelTitle, index + 1));

        // The watcher is detached while the bound name is set, so loading the model's text is not
        // reported through onNameChanged as a user edit.
        nameEdit.removeTextChangedListener(textWatcher);
        nameEdit.setText(label.getName());
        nameEdit.addTextChangedListener(textWatcher);

        nameColorButton.setColor(label.getNameColor());
        valueColorButton.setColor(label.getValueColor());
        iconColorButton.setColor(label.getIconColor());

        // Here the data stream comes as a separate argument, while bindGroupLabel reads it from
        // the label.
        dataStreamBlock.setDataStream(dataStream);
        iconView.setIcon(label.getIcon());
    }

    public void bindGroupLabel(int index, GroupLabel label) {
        this.index = index;

        Resources resources = getResources();
        titleView.setText(resources.getString(Strings.labelTitle, index + 1));

        nameEdit.removeTextChangedListener(textWatcher);
        nameEdit.setText(label.getName());
        nameEdit.addTextChangedListener(textWatcher);

        nameColorButton.setColor(label.getNameColor());
        valueColorButton.setColor(label.getValueColor());
        iconColorButton.setColor(label.getIconColor());

        dataStreamBlock.setDataStream(label.getDataStream());
        iconView.setIcon(label.getIcon());
    }

    void initViews(Context context) {
        inflate(context, getInflateLayout(), this);

        int offset = getResources().getDimensionPixelOffset(Dimens.labelBottomPadding);
        // Only bottom padding is set, and the start, top and end padding are reset to zero, which
        // replaces any padding given in XML.
        setPaddingRelative(0, 0, 0, offset);

        titleView = findViewById(Ids.labelTitle);

        dataStreamBlock = findViewById(Ids.dataStreamBlock);
        dataStreamBlock.setDataStreamOnClickListener(this::onDataStreamClick);
        dataStreamBlock.setInfoOnClickListener(this::onInfoClick);

        nameEdit = findViewById(Ids.nameEdit);

        iconView = findViewById(Ids.iconView);
        iconView.setOnClickListener(this::onIconClick);

        // One listener is shared by the three color buttons, and onColorClick tells them apart by
        // view id.
        View.OnClickListener onClickListener = this::onColorClick;

        nameColorButton = findViewById(Ids.nameColorButton);
        nameColorButton.setOnClickListener(onClickListener);

        valueColorButton = findViewById(Ids.valueColorButton);
        valueColorButton.setOnClickListener(onClickListener);

        iconColorButton = findViewById(Ids.iconColorButton);
        iconColorButton.setOnClickListener(onClickListener);
    }

    /**
     * These setters only update what is displayed and do not call the listener.
     */
    public void setColorIcon(int newColor) {
        iconColorButton.setColor(newColor);
    }

    public void setColorName(int newColor) {
        nameColorButton.setColor(newColor);
    }

    public void setColorValue(int newColor) {
        valueColorButton.setColor(newColor);
    }

    public void setDataStream(DataStream dataStream) {
        dataStreamBlock.setDataStream(dataStream);

        // Fills the name only when the field is empty and a stream is given. For example, an empty
        // name and a stream labelled Temp becomes Temp, while a name of Room stays as it is.
        if (dataStream != null && TextUtils.isEmpty(nameEdit.getText())) {
            // The auto-filled name is not reported through onNameChanged.
            nameEdit.removeTextChangedListener(textWatcher);
            nameEdit.setText(dataStream.getLabel());
            nameEdit.addTextChangedListener(textWatcher);
        }
    }

    public void setIcon(String newIcon) {
        iconView.setIcon(newIcon);
    }

    public void setOnElementChangedListener(LabelListener listener) {
        this.listener = listener;
    }

    private void onInfoClick(View v) {
        if (listener != null) {
            listener.onInfoClicked(index);
        }
    }

    private void onDataStreamClick(View v) {
        if (listener != null) {
            listener.onDataStreamClicked(index);
        }
    }

    private void onColorClick(View v) {
        if (listener == null) {
            return;
        }

        // Clicks from views with any other id are ignored.
        int id = v.getId();
        if (id == Ids.nameColorButton) {
            // Passes the color the clicked button holds when getColor is read.
            listener.onNameColorChanged(index, ((ColorButton) v).getColor());
        } else if (id == Ids.valueColorButton) {
            listener.onValueColorChanged(index, ((ColorButton) v).getColor());
        } else if (id == Ids.iconColorButton) {
            listener.onIconColorChanged(index, ((ColorButton) v).getColor());
        }
    }

    private void onIconClick(View v) {
        if (listener != null) {
            listener.onIconClicked(index);
        }
    }

    /**
     * Created as a field initializer, so it already exists when initViews and the bind methods
     * detach and reattach it.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every text change, including each keystroke, and sends the full text
            // with the current index.
            if (listener != null) {
                listener.onNameChanged(index, s.toString());
            }
        }
    };
}

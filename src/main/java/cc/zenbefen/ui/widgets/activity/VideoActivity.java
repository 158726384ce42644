/*
 * Edits the URL of a Video widget. initViews sets the label, hint and URI keyboard. onWidgetLoaded
 * fills in the current URL. onSaveSettings sends the trimmed URL as the URL property, then lets
 * the base class finish saving.
 */
package cc.zenbefen.ui.widgets.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.displays.Video;

import base.BaseWidgetEditActivity;

import widgets.R;

public final class VideoActivity extends BaseWidgetEditActivity<Video> {

    private ThemedEditText urlEditText;

    public VideoActivity() {
        super(R.layout.activity_video);
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView textView = findViewById(R.id.url_label);
        textView.setText(R.string.video_url_label);

        urlEditText = findViewById(R.id.url_edit);
        urlEditText.setHint(R.string.video_url_hint);
        // URI variation gives a keyboard suited to typing addresses.
        urlEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    @Override
    protected void onSaveSettings() {
        String url = urlEditText.getText().toString().trim();
        // An empty URL is sent as well, which clears the property; a non-empty URL that fails
        // isValidUrl is dropped without notice.
        if (Video.isValidUrl(url) || TextUtils.isEmpty(url)) {
            sendAction(new SetWidgetPropertyAction(dashId, widgetId, WidgetProperty.URL, url));
        }

        // Runs whether or not the URL was sent, so the base class's saving still happens.
        super.onSaveSettings();
    }

    @Override
    protected void onWidgetLoaded(Video widget) {
        super.onWidgetLoaded(widget);

        urlEditText.setText(widget.getUrl());
    }

}

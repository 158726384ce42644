/*
 * Renders a terminal widget's message list into a scrolling console view, and turns text typed
 * into its input field into new user lines. bindWidget compares the incoming messages with
 * renderedLines and the lastTerminal snapshot. From that it decides whether to clear the console,
 * append only the new tail through appendMessages, or rebuild everything through replaceMessages,
 * and then applies scrolling, input visibility and colours. The nested EditorActionHandler shares
 * renderedLines with the adapter, so lines it appends on submit count as already rendered at the
 * next bind. bindContent must run first because it finds the views and creates the handler the
 * other methods use, and onRecycle drops these references.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.resources5.AppLocales;
import app.res3.ColorIds;
import app.res3.ThemeAttrs;
import com.google.android.material.color.MaterialColors;
import app.util2.DeviceUtils;

import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.terminal.TerminalEditText;
import cc.zenbefen.dashboard.views.terminal.TerminalTextView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.terminal.Terminal;
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessage;
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessageType;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

import java.util.ArrayList;
import java.util.List;

import static java.time.temporal.ChronoField.HOUR_OF_DAY;
import static java.time.temporal.ChronoField.MILLI_OF_SECOND;
import static java.time.temporal.ChronoField.MINUTE_OF_HOUR;
import static java.time.temporal.ChronoField.SECOND_OF_MINUTE;

public class TerminalDisplayAdapter extends BaseWidgetAdapter {

    /**
     * Reused as the out-parameter of getLineBounds when scrolling to the end, so a scroll does not
     * allocate a Rect.
     */
    private final Rect scrollRect = new Rect();

    /**
     * One entry per message already shown, holding the exact line text compared at the next bind,
     * without the separator newline that attach-newline adds. The same list object is handed to
     * the input handler, which appends to it.
     */
    private final ArrayList<String> renderedLines = new ArrayList<>();
    private EditorActionHandler inputHandler;
    /**
     * Snapshot of the terminal's settings, taken on a full rebuild or an empty list; its isChanged
     * check against the incoming widget forces a full rebuild.
     */
    private Terminal lastTerminal = new Terminal();
    /**
     * Built lazily by getTimestampFormatter and dropped in onRecycle.
     */
    private DateTimeFormatter timestampFormatter;

    private TerminalTextView terminalView;
    private TerminalEditText inputView;

    /**
     * Gives user lines their own line break when attach-newline is off; the render paths and the
     * input handler all use it, so stored lines match.
     */
    private static String withTrailingNewLine(String message) {
        return message + "\n";
    }

    /**
     * Scrolls so the last line sits at the bottom of the view. With a layout, the target is the
     * top of the line past the last one, which is the text's bottom edge, minus the visible height
     * plus the top padding. It is clamped at 0 for text shorter than the view.
     */
    private static void scrollToEnd(TextView consoleView, Rect scrollRect) {
        Layout layout = consoleView.getLayout();
        if (layout != null) {
            int line = consoleView.getLineCount();
            int textVisibleHeight = consoleView.getHeight();
            // Example: 20 lines of 30px give getLineTop(20) = 600; with height 400 and top padding
            // 10, y = 600 - 400 + 10 = 210.
            int y = layout.getLineTop(line) - textVisibleHeight + consoleView.getPaddingTop();
            consoleView.scrollTo(0, Math.max(y, 0));
        } else {
            // Without a layout, the bounds of the last line are read into the reused Rect instead.
            consoleView.getLineBounds(consoleView.getLineCount() - 1, scrollRect);
            consoleView.scrollTo(0, scrollRect.bottom - consoleView.getHeight() + consoleView.getPaddingTop());
            // A zero-height line means the view has not been measured. A one-shot layout listener
            // repeats the scroll once the view has a positive height, then removes itself so later
            // layouts do not scroll again.
            if (scrollRect.height() == 0) {
                // not laid out yet, retry once the view gets a height
                consoleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if ((bottom - top) > 0) {
                            scrollToEnd((TextView) v, new Rect());
                            v.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            }
        }
    }

    public TerminalDisplayAdapter() {
        super(LayoutIds.terminalWidget);
    }

    /**
     * Relies on bindContent having created inputHandler; the handler uses this callback to send
     * typed values to the server.
     */
    @Override
    public void onBindExtras(View rootView, DashboardEventListener callback) {
        super.onBindExtras(rootView, callback);
        inputHandler.setActionCallback(callback);
    }

    /**
     * Input can take focus only when viewState is 0; any other state makes it unfocusable, also by
     * touch.
     */
    @Override
    protected void applyViewState(View rootView, int viewState) {
        super.applyViewState(rootView, viewState);
        inputView.setFocusable(viewState == 0);
        inputView.setFocusableInTouchMode(viewState == 0);
    }

    /**
     * Focus also requires the widget to be enabled, so a disabled widget's input stays unfocusable
     * even in interactive mode.
     */
    @Override
    public void applyInteractive(View itemView, Widget widget, boolean isInteractive) {
        super.applyInteractive(itemView, widget, isInteractive);
        inputView.setFocusable(isInteractive && widget.isEnabled());
        inputView.setFocusableInTouchMode(isInteractive && widget.isEnabled());
    }

    /**
     * Syncs the console text with the widget's messages while touching the view as little as
     * possible. It does nothing when the rendered lines already match, and appends when only new
     * messages arrived. It rebuilds everything when settings changed, messages were removed, or an
     * earlier line differs. Then it scrolls, shows or hides the input, and recolours both views.
     */
    @Override
    public void bindWidget(View rootView, Widget widget) {
        super.bindWidget(rootView, widget);
        updateLabel(widget);

        Configuration config = inputView.getResources().getConfiguration();
        boolean isLightMode = DeviceUtils.isLightMode(config);

        final Terminal terminal = (Terminal) widget;
        final boolean isAttachNewLine = terminal.isAttachNewLine();
        // Timestamps are shown only when attach-newline is also on; the input handler uses the
        // same rule, or the lines it adds would not compare equal later.
        final boolean isTimestampOn = isAttachNewLine && terminal.isTimestampOn();
        final List<TerminalMessage> allMessages = terminal.getMessages();
        // Rebound on every bind so submitted text goes to the current widget and stream and lands
        // in the same renderedLines list.
        inputHandler.bindTarget(terminal, mapPinStream(terminal), terminalView, renderedLines);

        boolean needFullRebind = false;
        boolean contentUpdated = true;
        final int itemsCount = allMessages.size();
        final String existingText = terminalView.getText().toString();
        // An empty list clears the console only if it still shows text, and reports a content
        // change, and so a scroll, only in that case.
        if (allMessages.isEmpty()) {
            needFullRebind = !TextUtils.isEmpty(existingText);
            if (needFullRebind) {
                terminalView.setText("");
            }
            lastTerminal.copy(terminal);
            renderedLines.clear();
            contentUpdated = needFullRebind;
        } else {
            // A settings change, or fewer messages than rendered lines, means earlier output no
            // longer matches. For example, with 5 rendered lines and 3 messages, appending is
            // impossible, so the whole text is rebuilt and the snapshot is refreshed.
            if (lastTerminal.isChanged(terminal) || itemsCount < renderedLines.size()) {
                needFullRebind = true;
                lastTerminal.copy(terminal);
            } else {
                int initializedItems = renderedLines.size();
                // if the already rendered lines still match, only the new tail messages are appended
                boolean isSameMessageList = true;
                for (int i = 0; i < initializedItems; i++) {
                    TerminalMessage incoming = allMessages.get(i);
                    // Must build each line exactly as appendMessages and replaceMessages store it:
                    // timestamped, or with its own newline for user input when attach-newline is
                    // off, or plain.
                    String incomingText = isTimestampOn
                            ? incoming.getMessageLine(getTimestampFormatter())
                            : (incoming.getType() == TerminalMessageType.USER_INPUT && !isAttachNewLine
                            ? withTrailingNewLine(incoming.getMessageLine())
                            : incoming.getMessageLine());

                    if (!TextUtils.equals(incomingText, renderedLines.get(i))) {
                        isSameMessageList = false;
                    }
                }

                // With all earlier lines equal, for example 4 rendered and 6 incoming, only the
                // messages at index 4 and 5 are appended. Equal counts mean nothing changed, so no
                // scroll happens.
                if (isSameMessageList) {
                    if (itemsCount > initializedItems) {
                        appendMessages(terminal, allMessages, isTimestampOn, initializedItems);
                    } else {
                        contentUpdated = false;
                    }
                } else {
                    needFullRebind = true;
                }
            }

            if (needFullRebind) {
                replaceMessages(terminal, allMessages, isTimestampOn);
            }
        }

        // scroll only when the console text was changed
        if (contentUpdated) {
            // Auto-scroll keeps the newest line visible; otherwise a non-interactive widget is
            // reset to the top of its text.
            if (terminal.isAutoScrollOn()) {
                scrollToEnd(terminalView, scrollRect);
            } else if (!isInteractive()) {
                terminalView.scrollTo(0, 0);
            }
        }

        // The input field is shown only while terminal input is on; GONE also frees its space in
        // the layout.
        if (terminal.isTerminalInputOn()) {
            if (inputView.getVisibility() != View.VISIBLE) {
                inputView.setVisibility(View.VISIBLE);
            }
        } else if (inputView.getVisibility() != View.GONE) {
            inputView.setVisibility(View.GONE);
        }

        final int hintTextColorId;
        // The console's text colour comes from a theme attribute for light or dark text, falling
        // back to a fixed colour resource when the theme does not resolve it. It also serves as
        // the input's colour when enhanced colours are off.
        if (terminal.isTextLightOn()) {
            hintTextColorId = MaterialColors.getColor(inputView, ThemeAttrs.terminalTextColorLight, ContextCompat.getColor(inputView.getContext(), ColorIds.terminalTextLight));
        } else {
            hintTextColorId = MaterialColors.getColor(inputView, ThemeAttrs.terminalTextColorDark, ContextCompat.getColor(inputView.getContext(), ColorIds.terminalTextDark));
        }
        final int baseColor = terminal.getThemeColor().getColor(isLightMode);
        terminalView.setColor(baseColor);
        terminalView.setTextColor(hintTextColorId);
        // With enhanced colours on, typed text uses the same user-line colour its console line
        // will get.
        final int textColor = terminal.isEnhancedTextColorOn() ? terminal.getUserLineColor().getColor(isLightMode) : hintTextColorId;
        inputView.setTextColor(textColor);
        // The hint uses the text colour at alpha 125 of 255, about half opacity.
        inputView.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 125));
        inputView.setColor(baseColor);

        // getTextCursorDrawable exists only from API 29 (Q). mutate gives this view its own
        // drawable state, so the tint does not reach other views sharing the cursor drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursorDrawable = inputView.getTextCursorDrawable();
            if (cursorDrawable != null) {
                cursorDrawable.mutate().setTint(textColor);
            }
        }
    }

    /**
     * Lazily builds a formatter in the app's locale: the ISO local date, a space, two-digit hour
     * and minute, optional seconds, and an optional fraction of up to three digits.
     */
    private DateTimeFormatter getTimestampFormatter() {
        if (timestampFormatter == null) {
            DateTimeFormatterBuilder dateFormatter = new DateTimeFormatterBuilder()
                    .parseCaseInsensitive()
                    .append(DateTimeFormatter.ISO_LOCAL_DATE)
                    .appendLiteral(' ');

            // The two optionalStart calls are never closed, so both optional sections run to the
            // end of the pattern; seconds and the fraction are printed only when the formatted
            // value supplies them.
            DateTimeFormatterBuilder timeFormatter = new DateTimeFormatterBuilder()
                    .appendValue(HOUR_OF_DAY, 2)
                    .appendLiteral(':')
                    .appendValue(MINUTE_OF_HOUR, 2)
                    .optionalStart()
                    .appendLiteral(':')
                    .appendValue(SECOND_OF_MINUTE, 2)
                    .optionalStart()
                    .appendFraction(MILLI_OF_SECOND, 0, 3, true);

            // The time part is embedded as a nested formatter; withZone makes values without a
            // zone format in the device's default zone.
            timestampFormatter = dateFormatter
                    .append(timeFormatter.toFormatter(AppLocales.INSTANCE.getAppLocale()))
                    .toFormatter(AppLocales.INSTANCE.getAppLocale())
                    .withZone(ZoneId.systemDefault());
        }
        return timestampFormatter;
    }

    /**
     * Appends only the messages from index initializedItems on, adding each line to renderedLines
     * so the next bind sees it as rendered. Call it only when the first initializedItems lines
     * already match, or the console would mix old and new text.
     */
    private void appendMessages(Terminal terminal, List<TerminalMessage> allMessages, boolean isTimestampOn, int initializedItems) {
        Configuration config = inputView.getResources().getConfiguration();
        boolean isLightMode = DeviceUtils.isLightMode(config);

        final boolean appendNewLine = terminal.isAttachNewLine();
        final int allMessagesCount = allMessages.size();
        // Enhanced mode collects all new lines into one spannable, so the console gets a single
        // append.
        if (terminal.isEnhancedTextColorOn()) {
            final int userLineColorId = terminal.getUserLineColor().getColor(isLightMode);
            final int hardwareLineColorId = terminal.getHardwareLineColor().getColor(isLightMode);
            SpannableStringBuilder linesToAppend = new SpannableStringBuilder();
            for (int i = initializedItems; i < allMessagesCount; i++) {
                TerminalMessage msg = allMessages.get(i);

                String lineText;
                boolean attachNewLineManually = false;
                if (isTimestampOn) {
                    lineText = allMessages.get(i).getMessageLine(getTimestampFormatter());
                } else {
                    lineText = allMessages.get(i).getMessageLine();
                    if (msg.getType() == TerminalMessageType.USER_INPUT && !appendNewLine) {
                        lineText = withTrailingNewLine(lineText);
                        attachNewLineManually = true;
                    }
                }
                // Stored without the separator newline added below, matching what bindWidget
                // compares.
                renderedLines.add(lineText);
                linesToAppend.append(lineText);
                // Only user-input and hardware lines are coloured; other types keep the console
                // colour. The span covers just the line appended, from builder length minus line
                // length to the end.
                if (msg.getType() == TerminalMessageType.USER_INPUT) {
                    linesToAppend.setSpan(new ForegroundColorSpan(userLineColorId), linesToAppend.length() - lineText.length(), linesToAppend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (msg.getType() == TerminalMessageType.HARDWARE) {
                    linesToAppend.setSpan(new ForegroundColorSpan(hardwareLineColorId), linesToAppend.length() - lineText.length(), linesToAppend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // attachNewLineManually is set only when attach-newline is off. So whenever
                // attach-newline is on, every line gets a separator, even one already ending in a
                // newline.
                if (!attachNewLineManually && appendNewLine) {
                    linesToAppend.append("\n");
                }
            }
            terminalView.append(linesToAppend);
        } else {
            for (int i = initializedItems; i < allMessagesCount; i++) {
                String lineText;
                if (isTimestampOn) {
                    lineText = allMessages.get(i).getMessageLine(getTimestampFormatter());
                } else {
                    final TerminalMessage msg = allMessages.get(i);
                    lineText = msg.getMessageLine();
                    if (msg.getType() == TerminalMessageType.USER_INPUT && !appendNewLine) {
                        lineText = withTrailingNewLine(lineText);
                    }
                }
                renderedLines.add(lineText);
                terminalView.append(lineText);
                // Here, unlike the enhanced branch, the separator is skipped when the line already
                // ends with a newline.
                if (appendNewLine && !lineText.endsWith("\n")) {
                    terminalView.append("\n");
                }
            }
        }
    }

    /**
     * Rebuilds the whole console from all messages and refills renderedLines from scratch, using
     * the same line forms as appendMessages. The enhanced branch sets one spannable; the plain
     * branch joins the lines into one string.
     */
    private void replaceMessages(Terminal terminal, List<TerminalMessage> allMessages, boolean isTimestampOn) {
        Configuration config = inputView.getResources().getConfiguration();
        boolean isLightMode = DeviceUtils.isLightMode(config);

        final boolean appendNewLine = terminal.isAttachNewLine();
        renderedLines.clear();
        if (terminal.isEnhancedTextColorOn()) {
            final int userLineColorId = terminal.getUserLineColor().getColor(isLightMode);
            final int hardwareLineColorId = terminal.getHardwareLineColor().getColor(isLightMode);
            SpannableStringBuilder linesToAppend = new SpannableStringBuilder();
            for (TerminalMessage msg : allMessages) {
                String lineText;
                boolean attachNewLineManually = false;
                if (isTimestampOn) {
                    lineText = msg.getMessageLine(getTimestampFormatter());
                } else {
                    lineText = msg.getMessageLine();
                    if (msg.getType() == TerminalMessageType.USER_INPUT && !appendNewLine) {
                        lineText = withTrailingNewLine(lineText);
                        attachNewLineManually = true;
                    }
                }
                renderedLines.add(lineText);
                linesToAppend.append(lineText);
                if (msg.getType() == TerminalMessageType.USER_INPUT) {
                    linesToAppend.setSpan(new ForegroundColorSpan(userLineColorId), linesToAppend.length() - lineText.length(), linesToAppend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (msg.getType() == TerminalMessageType.HARDWARE) {
                    linesToAppend.setSpan(new ForegroundColorSpan(hardwareLineColorId), linesToAppend.length() - lineText.length(), linesToAppend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!attachNewLineManually && appendNewLine) {
                    linesToAppend.append("\n");
                }
            }
            terminalView.setText(linesToAppend);
        } else {
            StringBuilder textBuilder = new StringBuilder();
            for (TerminalMessage msg : allMessages) {
                String lineText;
                if (isTimestampOn) {
                    lineText = msg.getMessageLine(getTimestampFormatter());
                } else {
                    lineText = msg.getMessageLine();
                    if (msg.getType() == TerminalMessageType.USER_INPUT && !appendNewLine) {
                        lineText = withTrailingNewLine(lineText);
                    }
                }
                renderedLines.add(lineText);
                // As in appendMessages, a line is ended with a newline only with attach-newline on
                // and only when it does not already end with one; the last one is appended below.
                if (appendNewLine && textBuilder.length() > 0 && textBuilder.charAt(textBuilder.length() - 1) != '\n') {
                    textBuilder.append("\n");
                }
                textBuilder.append(lineText);
            }
            // Example with attach-newline on and lines "a", "b\n", "c": the builder holds
            // "a\nb\nc", and the check below adds the final "\n" to give "a\nb\nc\n".
            String consoleText = textBuilder.toString();
            terminalView.setText(consoleText);
            if (appendNewLine && !consoleText.endsWith("\n")) {
                terminalView.append("\n");
            }
        }
    }

    /**
     * Finds the console and input views, resets them and creates the input handler. It must run
     * before onBindExtras, applyViewState, applyInteractive and bindWidget, which all use the
     * views or the handler.
     */
    @Override
    protected void bindContent(Context context, View rootView, Widget widget) {
        renderedLines.clear();
        terminalView = rootView.findViewById(ViewIds.terminalOutput);
        // ScrollingMovementMethod lets the user scroll the console text; the scrollTo calls
        // elsewhere move the same scroll position.
        terminalView.setMovementMethod(new ScrollingMovementMethod());
        terminalView.setTag(0);
        terminalView.setGravity(Gravity.NO_GRAVITY);
        // An empty console with renderedLines cleared keeps the two in step, so the first bind
        // appends every message from index 0.
        terminalView.setText("");

        inputView = rootView.findViewById(ViewIds.terminalInput);
        inputHandler = new EditorActionHandler();
        inputView.setOnEditorActionListener(inputHandler);
    }

    /**
     * Drops the views, the handler and cached state. The handler is cleared first, so it holds no
     * terminal, stream, view or shared list after the adapter releases it.
     */
    @Override
    protected void onRecycle(View rootView) {
        inputHandler.clear();
        renderedLines.clear();
        // A fresh snapshot makes the next bind compare settings against a default Terminal.
        lastTerminal = new Terminal();
        terminalView = null;
        inputView = null;
        inputHandler = null;
        timestampFormatter = null;
    }

    /**
     * Handles the input field's submit action: it may send the text to the server, adds the text
     * to the terminal as a user line, and appends it to the console without a full rebind.
     */
    private static class EditorActionHandler implements TextView.OnEditorActionListener {

        /**
         * Its own Rect for scrollToEnd, separate from the adapter's.
         */
        private final Rect scrollRect = new Rect();

        /**
         * The adapter's renderedLines list itself, so lines added here are seen by the next
         * bindWidget.
         */
        private ArrayList<String> renderedLines;
        private Terminal terminal;
        private ValueDataStream dataStream;
        private DashboardEventListener actionCallback;
        private TextView outputView;
        /**
         * Cached separately from the adapter's formatter, with the same pattern; reset by clear.
         */
        private DateTimeFormatter timestampFormatter;

        private DateTimeFormatter getTimestampFormatter() {
            if (timestampFormatter == null) {
                DateTimeFormatterBuilder dateFormatter = new DateTimeFormatterBuilder()
                        .parseCaseInsensitive()
                        .append(DateTimeFormatter.ISO_LOCAL_DATE)
                        .appendLiteral(' ');

                DateTimeFormatterBuilder timeFormatter = new DateTimeFormatterBuilder()
                        .appendValue(HOUR_OF_DAY, 2)
                        .appendLiteral(':')
                        .appendValue(MINUTE_OF_HOUR, 2)
                        .optionalStart()
                        .appendLiteral(':')
                        .appendValue(SECOND_OF_MINUTE, 2)
                        .optionalStart()
                        .appendFraction(MILLI_OF_SECOND, 0, 3, true);

                timestampFormatter = dateFormatter
                        .append(timeFormatter.toFormatter(AppLocales.INSTANCE.getAppLocale()))
                        .toFormatter(AppLocales.INSTANCE.getAppLocale())
                        .withZone(ZoneId.systemDefault());
            }
            return timestampFormatter;
        }

        /**
         * Drops the bound references; actionCallback is not cleared here.
         */
        public void clear() {
            this.dataStream = null;
            this.terminal = null;
            this.outputView = null;
            this.renderedLines = null;
            this.timestampFormatter = null;
        }

        public void setActionCallback(DashboardEventListener actionCallback) {
            this.actionCallback = actionCallback;
        }

        /**
         * Called on every bind with the current widget; renderedLineToSync must be the adapter's
         * list, so both sides keep one entry per shown line.
         */
        void bindTarget(Terminal terminal, ValueDataStream dataStream, TextView consoleView, ArrayList<String> renderedLineToSync) {
            this.terminal = terminal;
            this.dataStream = dataStream;
            this.outputView = consoleView;
            this.renderedLines = renderedLineToSync;
        }

        /**
         * Returns false, leaving the event to default handling, when no terminal is bound or the
         * action is not a submit. Otherwise it returns true, even for empty text, marking the
         * action handled.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (terminal == null) {
                return false;
            }

            // IME_NULL is what a hardware Enter key reports, so it counts as a submit alongside
            // Send and Done.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                String text = v.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // The value is sent only when there is a data stream, a callback and a
                    // terminal ready for hardware actions. Without them, the line is still added
                    // locally.
                    if (dataStream != null && actionCallback != null && terminal.isReadyForHardwareAction()) {
                        actionCallback.onServerAction(WriteValueAction.obtain(
                                terminal.getTargetId(), terminal, dataStream, text
                        ));
                    }
                    // The field is cleared before the line is added, whether or not anything was
                    // sent.
                    v.setText("");

                    TerminalMessage message = terminal.addUserLine(text);
                    String displayText;
                    // Same rule as bindWidget: timestamps only when attach-newline is on.
                    if (terminal.isAttachNewLine() && terminal.isTimestampOn()) {
                        displayText = message.getMessageLine(getTimestampFormatter());
                    } else {
                        displayText = message.getMessageLine();
                    }
                    // Stored in the same form bindWidget builds for a user line, so the next
                    // bind's comparison treats it as already rendered.
                    if (!terminal.isAttachNewLine()) {
                        renderedLines.add(withTrailingNewLine(displayText));
                    } else {
                        renderedLines.add(displayText);
                    }
                    if (outputView != null) {
                        // Colour follows the type of the returned message; types other than user
                        // input and hardware get the HTTP line colour here.
                        if (terminal.isEnhancedTextColorOn()) {
                            SpannableStringBuilder builder = new SpannableStringBuilder(displayText);
                            if (message.getType() == TerminalMessageType.USER_INPUT) {
                                boolean isLightMode = DeviceUtils.isLightMode(v.getResources().getConfiguration());
                                int color = terminal.getUserLineColor().getColor(isLightMode);
                                builder.setSpan(new ForegroundColorSpan(color), builder.length() - displayText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (message.getType() == TerminalMessageType.HARDWARE) {
                                boolean isLightMode = DeviceUtils.isLightMode(v.getResources().getConfiguration());
                                int color = terminal.getHardwareLineColor().getColor(isLightMode);
                                builder.setSpan(new ForegroundColorSpan(color), builder.length() - displayText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                boolean isLightMode = DeviceUtils.isLightMode(v.getResources().getConfiguration());
                                int color = terminal.getHttpLineColor().getColor(isLightMode);
                                builder.setSpan(new ForegroundColorSpan(color), builder.length() - displayText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            outputView.append(builder);
                        } else {
                            outputView.append(displayText);
                        }
                        // The console always gets a line break after the new line, whether or not
                        // attach-newline is on.
                        outputView.append("\n");
                        // Scrolls to the end on every submit, regardless of the auto-scroll
                        // setting.
                        scrollToEnd(outputView, scrollRect);
                    }
                }
                return true;
            }
            return false;
        }
    }

}

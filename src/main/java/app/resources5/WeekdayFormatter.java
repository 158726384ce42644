/*
 * Turns a selection of day numbers into localized report text, and supplies the day order a week
 * row should show. The three describe methods share one path: named shortcuts for no days, all
 * seven, the weekend pair, and five days without 6 or 7; then, in the labelled and underlined
 * variants, a range check; then a comma-joined list of names from getDayName. describeDays returns
 * plain text and describeDaysWithLabel wraps its result in a hint format. describeDaysUnderlined
 * also places the result in a connecting template and can underline the inserted part.
 * getWeekOrder and getWeekOrderIds both read the default Calendar's first day of week, so their
 * arrays line up.
 */
package app.resources5;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.zenbefen.android.R;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * An auxiliary class to provide output formats for reports.
 * Days are numbered from 1 (Monday) to 7 (Sunday).
 */
public abstract class WeekdayFormatter {

    /**
     * Only the reference is final. Any caller can overwrite elements of this shared array, and
     * every reader then sees the change.
     */
    public static final int[] defaultDayOrder = { 1, 2, 3, 4, 5, 6, 7 };

    /**
     * Returns a new array on each call. A Sunday-first locale gets 7 moved to the front, and any
     * other first day, Saturday included, gets Monday-first order.
     */
    public static int[] getWeekOrder() {
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();

        if (firstDay == Calendar.SUNDAY) {
            return new int[]{7, 1, 2, 3, 4, 5, 6};
        } else {
            return new int[]{1, 2, 3, 4, 5, 6, 7};
        }
    }

    /**
     * Maps 1 to 7 to day name strings. Any other value yields an empty string, which the list
     * builders below test so they can drop that entry; for example, {1, 9, 3} lists only two
     * names.
     */
    public static String getDayName(int dayOfWeek, Context context) {
        switch (dayOfWeek) {
            case 1:
                return context.getString(R.string.common_day_monday_single_letter);
            case 2:
                return context.getString(R.string.common_day_tuesday_single_letter);
            case 3:
                return context.getString(R.string.common_day_wednesday_single_letter);
            case 4:
                return context.getString(R.string.common_day_thursday_single_letter);
            case 5:
                return context.getString(R.string.common_day_friday_single_letter);
            case 6:
                return context.getString(R.string.common_day_saturday_single_letter);
            case 7:
                return context.getString(R.string.common_day_sunday_single_letter);
            default:
                return "";
        }
    }

    /**
     * Gives the same order as getWeekOrder, but as string resource ids, so index i of both arrays
     * names the same day under the same default locale.
     */
    public static int[] getWeekOrderIds() {
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();

        if (firstDay == Calendar.SUNDAY) {
            return new int[]{R.string.common_day_sunday_single_letter, R.string.common_day_monday_single_letter, R.string.common_day_tuesday_single_letter, R.string.common_day_wednesday_single_letter,
                    R.string.common_day_thursday_single_letter, R.string.common_day_friday_single_letter, R.string.common_day_saturday_single_letter};
        } else {
            return new int[]{R.string.common_day_monday_single_letter, R.string.common_day_tuesday_single_letter, R.string.common_day_wednesday_single_letter, R.string.common_day_thursday_single_letter,
                    R.string.common_day_friday_single_letter, R.string.common_day_saturday_single_letter, R.string.common_day_sunday_single_letter};
        }
    }

    /**
     * The shortcut checks run in order and test only the length and whether 6 and 7 are present,
     * so callers must pass distinct days from 1 to 7. For example, {1,2,3,4,5} returns the
     * weekdays text, and any array of length 7 returns the all-days text without its values being
     * read.
     */
    public static String describeDays(int[] days, Context context) {
        if (days == null || days.length == 0) {
            return context.getString(R.string.common_report_day_empty_selection);
        }

        if (days.length == 7) {
            return context.getString(R.string.common_report_day_all_days);
        }

        if (days.length == 2 && ArrayUtils.contains(days, 6)
                && ArrayUtils.contains(days, 7)) {
            return context.getString(R.string.common_report_day_weekend);
        }

        if (days.length == 5 && !ArrayUtils.contains(days, 6)
                && !ArrayUtils.contains(days, 7)) {
            return context.getString(R.string.common_report_day_weekdays);
        }

        // Names are joined with ", " in array order without sorting, so {3, 1} lists day 3 before
        // day 1.
        StringBuilder descriptionBuilder = new StringBuilder();
        for (int day : days) {
            String localizedDayName = getDayName(day, context);
            if (localizedDayName.length() != 0) {
                if (descriptionBuilder.length() > 0) {
                    descriptionBuilder.append(", ");
                }
                descriptionBuilder.append(localizedDayName);
            }
        }
        return descriptionBuilder.toString();
    }

    /**
     * Returns the label variants of the same shortcuts. The weekend and weekdays hints, like the
     * final list, are wrapped in the hint format string.
     */
    public static CharSequence describeDaysWithLabel(int[] days, Context context) {
        if (days == null || days.length == 0) {
            return context.getString(R.string.common_report_day_empty_selection_label);
        }

        if (days.length == 7) {
            return context.getString(R.string.common_report_day_all_days_label);
        }

        if (days.length == 2 && ArrayUtils.contains(days, 6)
                && ArrayUtils.contains(days, 7)) {
            String weekend = context.getString(R.string.common_report_day_weekend_hint);
            return context.getString(R.string.common_report_day_hint_format, weekend);
        }

        if (days.length == 5 && !ArrayUtils.contains(days, 6)
                && !ArrayUtils.contains(days, 7)) {
            String weekdays = context.getString(R.string.common_report_day_weekdays_hint);
            return context.getString(R.string.common_report_day_hint_format, weekdays);
        }

        // The range check takes only the first and last entries as the ends of the run, so it
        // expects ascending, distinct days; the array is not sorted here.
        if (days.length > 1) {
            int begin = days[0];
            boolean isFirstDayMonday = begin == 1;
            int last = days.length - 1, end = days[last];
            boolean isLastDaySunday = end == 7;

            // A first day of 1 and a last day of 7 mean a run that wraps past day 7. The two loops
            // grow the run forward from 1 and backward from 7, and if they cover every entry, the
            // text runs from where the trailing run starts to where the leading run stops. For
            // {1,2,6,7}, the forward loop adds 2 and the backward loop adds 6, the count of 4
            // equals the length, and the text gives day 6 to day 2.
            if (isFirstDayMonday && isLastDaySunday) {
                if (days.length == 2) { //days are 1, 7
                    return context.getString(R.string.common_report_day_days_format, getDayName(end, context), getDayName(days[0], context));
                }

                int countDaySequence = 2; //count first and last items (1 and 7)
                for (int i = 1; i < last; i++) {
                    int day = days[i];
                    if (day - begin != 1) {
                        break;
                    }
                    countDaySequence++;
                    begin = day;
                }
                for (int i = last - 1; i >= 1; i--) {
                    int day = days[i];
                    if (end - day != 1) {
                        break;
                    }
                    countDaySequence++;
                    end = day;
                }

                if (days.length == countDaySequence) { //days are "1,7" or "1,6,7" or etc
                    return context.getString(R.string.common_report_day_days_format, getDayName(end, context), getDayName(begin, context));
                }
            } else if (end - begin == last) { //days in the same week
                return context.getString(R.string.common_report_day_days_format, getDayName(begin, context), getDayName(days[last], context));
            }
        }

        StringBuilder descriptionBuilder = new StringBuilder();
        for (int day : days) {
            String localizedDayName = getDayName(day, context);
            if (localizedDayName.length() != 0) {
                if (descriptionBuilder.length() > 0) {
                    descriptionBuilder.append(", ");
                }
                descriptionBuilder.append(localizedDayName);
            }
        }
        // The joined list is wrapped in the hint format, so a single day, which skips the range
        // check, also comes out as a hint.
        String descriptionText = descriptionBuilder.toString();
        return context.getString(R.string.common_report_day_hint_format, descriptionText);
    }

    /**
     * Builds the same phrases as describeDaysWithLabel but places each one in a connecting
     * template. When formatUnderlined is set, it returns a spannable with only the inserted day
     * text underlined; otherwise it returns a plain String.
     */
    public static CharSequence describeDaysUnderlined(int[] days, Context context, boolean formatUnderlined) {
        if (days == null || days.length == 0) {
            // For no days, the label is lower-cased with the default locale and placed in its own
            // empty format rather than the connecting template.
            String label = context.getString(R.string.common_report_day_empty_selection).toLowerCase();
            String template = context.getString(R.string.common_report_day_empty_format, label);
            if (formatUnderlined) {
                SpannableStringBuilder sb = new SpannableStringBuilder(template);
                int start = template.indexOf(label);
                // The span starts at the first occurrence of the label in the template, so if the
                // template's own words contain the same text earlier, that earlier text is
                // underlined. INCLUSIVE_INCLUSIVE also extends the underline over any text later
                // inserted at either edge.
                sb.setSpan(new UnderlineSpan(), start, start + label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return sb;
            }
            return template;
        }

        if (days.length == 7) {
            String label = context.getString(R.string.common_report_day_all_days_label).toLowerCase();
            String template = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, label);
            if (formatUnderlined) {
                SpannableStringBuilder sb = new SpannableStringBuilder(template);
                int start = template.indexOf(label);
                sb.setSpan(new UnderlineSpan(), start, start + label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return sb;
            }
            return template;
        }

        if (days.length == 2 && ArrayUtils.contains(days, 6)
                && ArrayUtils.contains(days, 7)) {
            String weekend = context.getString(R.string.common_report_day_weekend_hint);
            String readWithUnderline = context.getString(R.string.common_report_day_hint_format, weekend);
            // The weekend hint goes through the hint format and then the connecting template, but
            // only the hint word itself is underlined, not the text the hint format adds around
            // it.
            String label = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, readWithUnderline);
            if (formatUnderlined) {
                SpannableStringBuilder sb = new SpannableStringBuilder(label);
                int start = label.indexOf(weekend);
                sb.setSpan(new UnderlineSpan(), start, start + weekend.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return sb;
            }
            return label;
        }

        if (days.length == 5 && !ArrayUtils.contains(days, 6)
                && !ArrayUtils.contains(days, 7)) {
            String workdays = context.getString(R.string.common_report_day_weekdays_hint);
            String readWithUnderline = context.getString(R.string.common_report_day_hint_format, workdays);
            String label = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, readWithUnderline);
            if (formatUnderlined) {
                SpannableStringBuilder sb = new SpannableStringBuilder(label);
                int start = label.indexOf(workdays);
                sb.setSpan(new UnderlineSpan(), start, start + workdays.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return sb;
            }
            return label;
        }

        if (days.length > 1) {
            // Sorts the caller's array in place, so the checks below see ascending order whatever
            // the input order, and the caller sees its array reordered after the call.
            Arrays.sort(days); //ascending order of days

            boolean isSundayFirst = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
            boolean isFirstDaySunday = days[0] == 1;
            boolean isLastDaySunday = days[days.length - 1] == 7;

            // Uses the same wrap-around logic as describeDaysWithLabel, applied after sorting.
            // {1,7} reads from day 7 to day 1, and {1,2,3,7} counts 4 and reads from day 7 to day
            // 3.
            if (isFirstDaySunday && isLastDaySunday) {
                if (days.length == 2) {
                    String dayNames = context.getString(R.string.common_report_day_days_format, getDayName(days[days.length - 1], context), getDayName(days[0], context));
                    String label = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, dayNames);
                    if (formatUnderlined) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(label);
                        int start = label.indexOf(dayNames);
                        sb.setSpan(new UnderlineSpan(), start, start + dayNames.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return sb;
                    }
                    return label;
                }

                int begin = days[0];
                int last = days.length - 1, end = days[last];
                int countDaySequence = 2; //count first and last items
                for (int i = 1; i < last; i++) {
                    int day = days[i];
                    if (day - begin != 1) {
                        break;
                    }
                    countDaySequence++;
                    begin = day;
                }
                for (int i = last - 1; i >= 1; i--) {
                    int day = days[i];
                    if (end - day != 1) {
                        break;
                    }
                    countDaySequence++;
                    end = day;
                }

                if (days.length == countDaySequence) {
                    String dayNames = context.getString(R.string.common_report_day_days_format, getDayName(end, context), getDayName(begin, context));
                    String label = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, dayNames);
                    if (formatUnderlined) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(label);
                        int start = label.indexOf(dayNames);
                        sb.setSpan(new UnderlineSpan(), start, start + dayNames.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return sb;
                    }
                    return label;
                }
            } else {
                // Without a wrap, sorted distinct days form one run when the last minus the first
                // equals the index of the last entry; for example, with {3,4,5}, 5 - 3 = 2.
                int last = days.length - 1;
                int end = days[last];
                int begin = days[0];
                if (end - begin == last) { //days in the same week
                    String dayNames = context.getString(R.string.common_report_day_days_format, getDayName(begin, context), getDayName(days[last], context));
                    String label = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, dayNames);
                    if (formatUnderlined) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(label);
                        int start = label.indexOf(dayNames);
                        sb.setSpan(new UnderlineSpan(), start, start + dayNames.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return sb;
                    }
                    return label;
                }
            }
        }

        // Any selection not caught above, including a single day or a wrap case whose count falls
        // short, is listed, put in the hint format, and then placed in the connecting template.
        // Only the comma list is underlined.
        StringBuilder descriptionBuilder = new StringBuilder();
        for (int day : days) {
            String localizedDayName = getDayName(day, context);
            if (localizedDayName.length() != 0) {
                if (descriptionBuilder.length() > 0) {
                    descriptionBuilder.append(", ");
                }
                descriptionBuilder.append(localizedDayName);
            }
        }
        String descriptionText = descriptionBuilder.toString();
        String labelText = context.getString(R.string.common_report_day_hint_format, descriptionText);
        String label = context.getString(R.string.common_dashboard_earlier_layout_connecting_label, labelText);
        if (formatUnderlined) {
            SpannableStringBuilder sb = new SpannableStringBuilder(label);
            int start = label.indexOf(descriptionText);
            sb.setSpan(new UnderlineSpan(), start, start + descriptionText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return sb;
        }
        return label;
    }
}

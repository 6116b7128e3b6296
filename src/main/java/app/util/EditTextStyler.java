/*
 * Static helpers that read text, add a length limit and colour an EditText. applyColors and style
 * both end in tintAccent, which colours the cursor, the selection highlight and the background
 * tint.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import java.util.Arrays;

public class EditTextStyler {

    public static String getText(EditText editText, boolean trim) {
        Editable text = editText.getText();
        // A null Editable reads as an empty string.
        String value = text == null ? "" : text.toString();
        return trim ? value.trim() : value;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] filters = editText.getFilters();
        // Adds to the existing filters instead of replacing them, so repeated calls stack limits
        // and the smallest one holds.
        InputFilter[] result = Arrays.copyOf(filters, filters.length + 1);
        result[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(result);
    }

    public static void setCursorColor(EditText editText, int color) {
        // setTextCursorDrawable exists from API 29; older versions keep their own cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            // The cursor is 2 dp wide and at least 2 px: density 3 gives 6 px.
            cursor.setSize(Math.max(2, Math.round(2 * editText.getResources().getDisplayMetrics().density)), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }

    /**
     * Text in textColor; cursor, selection and underline in accentColor.
     */
    public static void applyColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        tintAccent(editText, accentColor);
    }

    /**
     * Hint in hintColor; cursor, selection and underline in accentColor.
     */
    public static void style(EditText editText, int hintColor, int accentColor) {
        editText.setHintTextColor(hintColor);
        tintAccent(editText, accentColor);
    }

    /**
     * Leaves the cursor, highlight and underline untouched.
     */
    public static void applyStyle(EditText editText, int textColor, int hintColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
    }

    private static void tintAccent(EditText editText, int accentColor) {
        setCursorColor(editText, accentColor);
        // Keeps the colour's RGB and sets alpha to 0x66, so 0xFF3D7DFF becomes 0x663D7DFF.
        editText.setHighlightColor(accentColor & 0x00ffffff | 0x66000000);
        // Tints the background, which draws the underline.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
    }
}

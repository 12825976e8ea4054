/*
 * Shows a fixed set of single-line cells, wrapped onto rows by a Flow helper, for entering a key
 * made of ASCII letters and digits, and reports the joined text to a listener. The constructor
 * builds the cells recursively and links them. Each cell's prev field points to the cell after it
 * on screen, and its next field points to the cell before it. getAllString walks that chain from
 * the first cell. Each cell has two input filters, one capping its length and one rejecting other
 * characters; a text watcher and a key listener move focus between cells, and a paste goes through
 * a hidden EditText before its characters are spread over the cells.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Iterator;

import androidx.core.view.ViewGroupKt;

import us.zoom.proguard.DisplayUtils;
import us.zoom.videomeetings.R;

/**
 * The edit text view which only allow to input the digit or alpha. The max alpha number can't out of
 * editTextCount*singleMaxLength
 */
public final class BackupKeyEditText extends ConstraintLayout {
    /**
     * With the defaults, eight cells of four characters make a full key of 32 characters.
     */
    private static final int DEFAULT_EDIT_TEXT_COUNT = 8;
    private static final int DEFAULT_SINGLE_MAX_LENGTH = 4;
    /**
     * Given in scaled pixels, since setTextSize(float) uses that unit.
     */
    private static final float DEFAULT_TEXT_SIZE = 13f;

    public static final Companion Companion = new Companion(null);
    /**
     * Not a child of this layout; on paste it receives the clipboard text, distributePaste reads
     * it, and it is cleared afterwards.
     */
    private final EditText pasteEditText = new EditText(getContext());
    // flow to auto break line
    private final Flow flow = new Flow(getContext());
    // number of edit text cells
    private int editTextCount = DEFAULT_EDIT_TEXT_COUNT;
    // single cell limit
    private int singleMaxLength = DEFAULT_SINGLE_MAX_LENGTH;
    /**
     * May be null, in which case afterTextChanged skips the notification.
     */
    private TextChangeListener textChangeListener;
    /**
     * setEditTextEnable applies this to every EditText child, and the constructor reapplies it
     * once the cells exist.
     */
    private boolean editTextEnable = true;

    /**
     * Called after any cell changes, with the whole key and whether its length equals
     * singleMaxLength times editTextCount.
     */
    public interface TextChangeListener {
        void onTextChanged(@NonNull String text, boolean isAllFull);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * One cell of the key; buildChain sets prev to the cell after it on screen and next to the
     * cell before it.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "AppCompatCustomView"})
    public final class CodeEditText extends EditText {
        @Nullable
        private CodeEditText prev;
        @Nullable
        private CodeEditText next;

        // a delete key at the very start of this cell moves the focus to the end of the next cell
        private static final boolean onKeyPressed(CodeEditText codeEditText, View v, int keyCode, KeyEvent event) {
            // The first cell on screen has no next cell, so a delete there is left entirely to the
            // default handling.
            CodeEditText nextEditText = codeEditText.next;
            if (nextEditText == null) {
                return false;
            }
            // Returning false lets the delete still run normally.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only a collapsed cursor at position 0 jumps; a selection that starts at 0 is
                // deleted in place.
                if (codeEditText.getSelectionStart() == 0 && codeEditText.getSelectionEnd() == 0) {
                    nextEditText.requestFocus();
                    nextEditText.setSelection(nextEditText.length());
                }
                return false;
            }
            return false;
        }

        public CodeEditText(@NonNull Context context) {
            // Mask 2 makes the delegating constructor pass a null attribute set.
            this(context, null, 2, null);
        }

        public CodeEditText(@NonNull Context context, @Nullable AttributeSet attributeSet) {
            super(context, attributeSet);
            setBackground(getResources().getDrawable(R.drawable.ic_edit_text_outline, null));
            int textPaddingVertical = DisplayUtils.dip2px(context, 8.0f);
            int textPaddingHorizontal = DisplayUtils.dip2px(context, 8.0f);
            setPadding(textPaddingHorizontal, textPaddingVertical, textPaddingHorizontal, textPaddingVertical);
            setTextSize(BackupKeyEditText.DEFAULT_TEXT_SIZE);
            setTextColor(context.getResources().getColor(R.color.zm_v2_txt_primary));
            setGravity(Gravity.CENTER);
            setMaxLines(1);
            // The length filter runs before the character filter. The length limit is captured
            // here, so later setSingleMaxLength calls don't change it for this cell.
            setFilters(new InputFilter[]{BackupKeyEditText.this.new MaxLengthFilter(this, BackupKeyEditText.this.getSingleMaxLength()),
                    BackupKeyEditText.this.new AlphanumericFilter()});
            initListeners();
        }

        public CodeEditText(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this(context, (mask & 2) != 0 ? null : attributeSet);
        }

        @Nullable
        public final CodeEditText getPrev() {
            return this.prev;
        }

        public final void setPrev(@Nullable CodeEditText codeEditText) {
            this.prev = codeEditText;
        }

        @Nullable
        public final CodeEditText getNext() {
            return this.next;
        }

        public final void setNext(@Nullable CodeEditText codeEditText) {
            this.next = codeEditText;
        }

        @Override
        public boolean onTextContextMenuItem(int id) {
            // Both paste variants are taken over; every other menu action keeps the default
            // behaviour.
            if (id != android.R.id.paste) {
                if (id != android.R.id.pasteAsPlainText) {
                    return super.onTextContextMenuItem(id);
                }
            }
            // The hidden field has no filters, so it receives the clipboard text unchanged for
            // distributePaste to sift.
            BackupKeyEditText.getPasteEditText(BackupKeyEditText.this).onTextContextMenuItem(id);
            distributePaste();
            // Clearing the field keeps the next paste from seeing this paste's text.
            BackupKeyEditText.getPasteEditText(BackupKeyEditText.this).setText(null);
            return true;
        }

        // spreads the pasted allowed characters over this cell and the following ones
        @SuppressLint({"SetTextI18n", "UnsafeSetSelection"})
        private final void distributePaste() {
            StringBuilder text = new StringBuilder();
            CharSequence pasted = BackupKeyEditText.getPasteEditText(BackupKeyEditText.this).getText();
            for (int index = 0; index < pasted.length(); index++) {
                char ele = pasted.charAt(index);
                if (BackupKeyEditText.checkChar(BackupKeyEditText.this, ele)) {
                    text.append(ele);
                }
            }
            // If the clipboard holds no allowed character, every cell stays as it was.
            if (text.length() == 0) {
                return;
            }
            // The pasted characters replace this cell's selection: with the cursor after "ab" and
            // "12-34" pasted, the text becomes "ab1234".
            text.insert(0, getText().subSequence(0, getSelectionStart())).append(getText().subSequence(getSelectionEnd(), length()));
            CodeEditText lastWritten = this;
            int firstLength = text.length();
            int len = BackupKeyEditText.this.getSingleMaxLength();
            if (firstLength > len) {
                firstLength = len;
            }
            // With a limit of 4, this cell gets "ab12" and "34" is carried on.
            setText(text.substring(0, firstLength));
            text.replace(0, firstLength, "");
            CodeEditText cell = this.prev;
            // Each following cell's old text is appended behind the carry, so existing characters
            // shift right: "34" plus "xy" fills the cell with "34xy". Characters still left after
            // the last cell are dropped.
            while (cell != null && text.length() > 0) {
                text.append(cell.getText());
                int cellLength = text.length();
                int len2 = BackupKeyEditText.this.getSingleMaxLength();
                if (cellLength > len2) {
                    cellLength = len2;
                }
                cell.setText(text.substring(0, cellLength));
                text.replace(0, cellLength, "");
                lastWritten = cell;
                cell = cell.prev;
            }
            // The cursor ends after the text of the last cell written, which is this cell or the
            // furthest cell reached.
            lastWritten.setSelection(lastWritten.length());
        }

        @SuppressLint("UnsafeSetSelection")
        private final void initListeners() {
            addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(@Nullable Editable editable) {
                    // Filling this cell moves focus to the following cell only while that cell is
                    // empty, so edits among filled cells keep their focus.
                    if (length() >= BackupKeyEditText.this.getSingleMaxLength()) {
                        CodeEditText followingCell = prev;
                        if (followingCell != null && followingCell.length() == 0) {
                            followingCell.requestFocus();
                        }
                    }
                    BackupKeyEditText.TextChangeListener textChangeListener = BackupKeyEditText.this.getTextChangeListener();
                    if (textChangeListener == null) {
                        return;
                    }
                    String allString = BackupKeyEditText.this.getAllString();
                    boolean isAllFull = true;
                    // This check reads the current getter values, so with the defaults a key is
                    // full at 32 characters.
                    if (allString.length() != BackupKeyEditText.this.getSingleMaxLength() * BackupKeyEditText.this.getEditTextCount()) {
                        isAllFull = false;
                    }
                    textChangeListener.onTextChanged(allString, isAllFull);
                }

                @Override
                public void beforeTextChanged(@Nullable CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(@Nullable CharSequence charSequence, int start, int before, int count) {
                }
            });
            setOnKeyListener((view, keyCode, keyEvent) -> onKeyPressed(this, view, keyCode, keyEvent));
        }
    }

    /**
     * Keeps a cell within MAX_LENGTH characters, and also pushes a single character typed at the
     * end of a full cell into the following cell.
     */
    public final class MaxLengthFilter implements InputFilter {
        private final int MAX_LENGTH;
        private final CodeEditText target;

        public MaxLengthFilter(@NonNull CodeEditText target, int maxLength) {
            this.target = target;
            this.MAX_LENGTH = maxLength;
        }

        public final int getMAX_LENGTH() {
            return this.MAX_LENGTH;
        }

        public final CodeEditText getTarget() {
            return this.target;
        }

        @Override
        @SuppressLint("UnsafeSetSelection")
        public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dStart, int dEnd) {
            // keep is the room left once the replaced range is removed: with a limit of 4, dest
            // "ab" and nothing replaced, keep is 2.
            int keep = getMAX_LENGTH() - (dest.length() - (dEnd - dStart));
            if (keep <= 0) {
                // typing one more character into a full cell moves it into the following cell if that one has room
                if (dStart == getMAX_LENGTH() && dEnd == getMAX_LENGTH() && source.length() == 1) {
                    EditText prevEditText = getTarget().getPrev();
                    // With no following cell, prevLen is set to the limit, so the typed character
                    // is simply dropped.
                    int prevLen = prevEditText != null ? prevEditText.length() : getMAX_LENGTH();
                    if (prevLen < getMAX_LENGTH() && prevEditText != null) {
                        // The insert goes through that cell's own filters, and focus moves there
                        // with the cursor after the new character.
                        prevEditText.getText().insert(0, source);
                        prevEditText.requestFocus();
                        prevEditText.setSelection(source.length());
                    }
                }
                // In every case of this branch the input is dropped from this full cell.
                return "";
            } else if (keep >= end - start) {
                // Returning null accepts the source unchanged.
                return null;
            } else {
                // Truncating "xyz" with keep 2 yields "xy".
                int newEnd = start + keep;
                // A high surrogate at the cut is removed as well, so a surrogate pair is never
                // split; if nothing is left, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
                    newEnd--;
                    if (newEnd == start) {
                        return "";
                    }

                }
                return source.subSequence(start, newEnd);
            }
        }
    }

    /**
     * Rejects the whole inserted text when any character is not an ASCII letter or digit, so
     * inserting "ab-1" adds nothing.
     */
    public final class AlphanumericFilter implements InputFilter {
        public AlphanumericFilter() {
        }

        @Override
        public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned spanned, int dStart, int dEnd) {
            for (int index = start; index < end; index++) {
                char ele = source.charAt(index);
                if (!BackupKeyEditText.checkChar(BackupKeyEditText.this, ele)) {
                    return "";
                }
            }
            return null;
        }
    }

    public BackupKeyEditText(@NonNull Context context) {
        this(context, null, 2, null);
    }

    public BackupKeyEditText(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        flow.setWrapMode(Flow.WRAP_ALIGNED);
        flow.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // Added first, so the flow is child 0 and the first cell is child 1, which getAllString
        // relies on.
        addView(flow);
        // Setters can't run before this, so the default count and length are always the ones used
        // here.
        buildChain(editTextCount);
        setEditTextEnable(getEditTextEnable());
    }

    public BackupKeyEditText(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public static final EditText getPasteEditText(BackupKeyEditText keyEditText) {
        return keyEditText.pasteEditText;
    }

    /**
     * Creates the cell for this level, then recursively the remaining count - 1 cells after it,
     * and returns the first cell created. For cells A, B, C on screen, the links are A.prev = B,
     * B.prev = C and C.next = B. A count of zero or less adds nothing and returns null.
     */
    private final CodeEditText buildChain(int count) {
        if (count <= 0) {
            return null;
        }
        // Each cell is 89 dp wide; the flow wraps cells that don't fit onto further rows 8 dp
        // apart.
        int editTextWidth = DisplayUtils.dip2px(getContext(), 89.0f);
        CodeEditText codeEditText = new CodeEditText(getContext(), null, 2, null);
        // Flow refers to its views by id, so each cell needs a generated id.
        codeEditText.setId(View.generateViewId());
        flow.setVerticalGap(DisplayUtils.dip2px(getContext(), 8.0f));
        addView(codeEditText, new ConstraintLayout.LayoutParams(editTextWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        flow.addView(codeEditText);
        CodeEditText prevEditText = buildChain(count - 1);
        if (prevEditText != null) {
            prevEditText.setNext(codeEditText);
        }
        codeEditText.setPrev(prevEditText);
        return codeEditText;
    }

    /**
     * Joins the texts from the given cell through its prev links, which is screen order; a view
     * that isn't a cell gives an empty string.
     */
    private final String collectText(View view) {
        if (!(view instanceof CodeEditText)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (CodeEditText editText = (CodeEditText) view; editText != null; editText = editText.getPrev()) {
            CharSequence charSequence = editText.getText();
            if (charSequence == null) charSequence = "";
            stringBuilder.append(charSequence);
        }
        return stringBuilder.toString();
    }

    private final boolean isAllowedChar(char c) {
        // ':', '{' and '[' come right after '9', 'z' and 'Z', so the ranges are the ASCII digits,
        // lowercase letters and uppercase letters.
        boolean isDigit = '0' <= c && c < ':';
        if (!isDigit && (!('a' <= c) || !(c < '{'))) {
            if (!('A' <= c) || !(c < '[')) {
                return false;
            }
        }
        return true;
    }

    public static final boolean checkChar(BackupKeyEditText keyEditText, char c) {
        return keyEditText.isAllowedChar(c);
    }

    @NonNull
    public final String getAllString() {
        // Child 1 is the first cell because the flow was added at index 0.
        return collectText(getChildAt(1));
    }

    public final int getEditTextCount() {
        return this.editTextCount;
    }

    public final boolean getEditTextEnable() {
        return this.editTextEnable;
    }

    public final int getSingleMaxLength() {
        return this.singleMaxLength;
    }

    @Nullable
    public final TextChangeListener getTextChangeListener() {
        return this.textChangeListener;
    }

    /**
     * Only stores the count: the cells already built stay as they are, but the full-key check in
     * afterTextChanged uses the new value.
     */
    public final void setEditTextCount(int count) {
        this.editTextCount = count;
    }

    public final void setEditTextEnable(boolean enable) {
        this.editTextEnable = enable;
        // Only direct children are visited; the flow is skipped because it isn't an EditText.
        Iterator<View> iterator = ViewGroupKt.iterator(this);
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view instanceof EditText) {
                ((EditText) view).setEnabled(enable);
            }
        }
    }

    /**
     * The filters of existing cells keep their old limit, while the full-key check and the paste
     * split use this value.
     */
    public final void setSingleMaxLength(int length) {
        this.singleMaxLength = length;
    }

    public final void setTextChangeListener(@Nullable TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }
}
